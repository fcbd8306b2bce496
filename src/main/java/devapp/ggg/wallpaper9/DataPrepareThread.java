/*
 * Builds the rows of the promote list. It first reads the XML at downloadurl through XmlParser,
 * downloads every icon it names, and adds a paid section and then a free section from XmlParser's
 * static lists. If any step of that throws, it rebuilds both sections from the app's string
 * arrays, resolving the icon names to drawable ids. list holds the rows, hs holds the positions of
 * the header rows, and useNetXml records which source was used. All three are set only by
 * setListData, so it must run before they are read.
 */
package devapp.ggg.wallpaper9;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds the rows of the promote list: from the promote server when it can be read, else from the
 * app's own arrays.
 */
public class DataPrepareThread {

	/**
	 * Rows in display order. A header row has title, content and link; an entry row has title,
	 * img, rank and link.
	 */
	public ArrayList<Map<String, Object>> list;
	/**
	 * Positions in list of the header rows. With one paid entry, the headers sit at 0 and 2.
	 */
	public HashSet<Integer> hs;
	/**
	 * When true, each img value is a downloaded Drawable; when false, it is an Integer drawable
	 * id.
	 */
	public boolean useNetXml;

	private Context context;

	public DataPrepareThread(Context context) {
		this.context = context;
	}

	/**
	 * Returns false only when the local arrays fail as well.
	 */
	public boolean setListData() {
		try {
			new XmlParser(context).readXML(context.getString(R.string.downloadurl));
			list = new ArrayList<Map<String, Object>>();
			hs = new HashSet<Integer>();
			addRows(R.string.recommendpay1, R.string.recommendpay2, XmlParser.paymentTitles,
					fetchIcons(XmlParser.paymentIconUrls), XmlParser.paymentLinks,
					XmlParser.paymentRanks);
			addRows(R.string.recommendfree1, R.string.recommendfree2, XmlParser.promoteTitles,
					fetchIcons(XmlParser.promoteIconUrls), XmlParser.promoteLinks,
					XmlParser.promoteRanks);
			useNetXml = true;
			return true;
		} catch (Exception e) {
			// The promote server can't be read: the app's own list takes its place.
		}
		try {
			// The list and set are made fresh because a failure in the free section's icon
			// downloads leaves the paid rows in the first list.
			list = new ArrayList<Map<String, Object>>();
			hs = new HashSet<Integer>();
			// A mismatch in length between these arrays throws IndexOutOfBoundsException inside
			// addRows, and that lands in the catch below.
			addRows(R.string.recommendpay1, R.string.recommendpay2, strings(R.array.paymentTitle),
					drawableIds(strings(R.array.paymentIcon)), strings(R.array.paymentLink),
					strings(R.array.paymentRank));
			addRows(R.string.recommendfree1, R.string.recommendfree2, strings(R.array.promoteTitle),
					drawableIds(strings(R.array.promoteIcon)), strings(R.array.promoteLink),
					strings(R.array.promoteRank));
			useNetXml = false;
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	// A header row, then one row per entry; an entry's title, icon, link and rank share its index.
	private void addRows(int title, int content, List<String> titles, List<?> imgs,
			List<String> links, List<String> ranks) {
		Map<String, Object> header = new HashMap<String, Object>();
		header.put("title", context.getString(title));
		header.put("content", context.getString(content));
		header.put("link", "market://details?id=" + context.getPackageName());
		// The header's index is recorded before it is added, so list.size() is exactly its
		// position.
		hs.add(list.size());
		list.add(header);
		// titles sets the count. If imgs, links or ranks is shorter, get throws.
		for (int i = 0; i < titles.size(); i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("title", titles.get(i));
			row.put("img", imgs.get(i));
			// The rank is stored as a drawable id looked up by name, on both the server and the
			// local path.
			row.put("rank", drawableId(ranks.get(i)));
			row.put("link", links.get(i));
			list.add(row);
		}
	}

	private List<Drawable> fetchIcons(List<String> urls) throws IOException {
		List<Drawable> icons = new ArrayList<Drawable>();
		for (String url : urls) {
			// Any IOException from a single icon aborts the whole server path, because fetchIcons
			// runs before the rows are added.
			InputStream in = new URL(url).openStream();
			icons.add(Drawable.createFromStream(in, url));
			in.close();
		}
		return icons;
	}

	private List<Integer> drawableIds(List<String> names) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : names) {
			ids.add(drawableId(name));
		}
		return ids;
	}

	private int drawableId(String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	private List<String> strings(int id) {
		return Arrays.asList(context.getResources().getStringArray(id));
	}
}
