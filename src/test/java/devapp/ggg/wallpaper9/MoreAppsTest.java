/*
 * Exercises the "more apps" promote list, with and without a local HTTP server that serves files
 * from stubs/promote on localhost port 18089. That port has to match the one in downloadurl. One
 * test shows the server's list is used when the XML and every icon can be fetched. Another shows
 * the local arrays take over when the server is down or any icon is missing. A third checks that
 * XmlParser's static lists are replaced, not appended to, on each read.
 */
package devapp.ggg.wallpaper9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** "More apps" with the promote server stand-in (stubs/promote) served on the port of downloadurl, or not. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	private MainActivity activity;
	/**
	 * Stays null in tests that never call serve, which is why stop checks it.
	 */
	private HttpServer server;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void serve(final boolean icons) throws IOException {
		// A backlog of 0 tells HttpServer to use the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = new File("stubs/promote", path);
				// With icons false, every .png request gets a 404. fetchIcons then throws even
				// though the XML was read, and the app falls back to the local list.
				if (file.isFile() && (icons || !path.endsWith(".png"))) {
					exchange.sendResponseHeaders(200, file.length());
					Files.copy(file.toPath(), exchange.getResponseBody());
				} else {
					// A length of -1 sends the 404 with no body.
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	private ListView showMore() throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.moregirl);
		// Polls for up to 10 s, idling the main looper each time, until the latest dialog's view
		// is a PromoteListView, because the list is prepared before the dialog appears.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && shadowOf(dialog).getView() instanceof PromoteListView) {
				return (ListView) shadowOf(dialog).getView();
			}
		}
		throw new AssertionError("no promote list");
	}

	// Each row as it is drawn: its title, and "#" before a header row's.
	private List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// View type 1 marks a header row. Headers carry their title in proMyTitle and entries
			// in proTitle.
			boolean header = adapter.getItemViewType(i) == 1;
			TextView title = (TextView) adapter.getView(i, null, list)
					.findViewById(header ? R.id.proMyTitle : R.id.proTitle);
			rows.add((header ? "#" : "") + title.getText());
		}
		return rows;
	}

	private Object image(ListView list, int position) {
		// Reads the row map's img value: a Drawable on the server path, a drawable id on the local
		// one.
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get("img");
	}

	@Test
	public void showsTheServersListAndOpensATappedRow() throws Exception {
		serve(true);
		ListView list = showMore();
		assertEquals(Arrays.asList("#Paid apps", "Wallpaper HD Pro", "#Free apps",
				"Flower Wallpapers", "Space Wallpapers"), rows(list));
		assertTrue(image(list, 1) instanceof Drawable);

		// Position 4 is the second free entry, "Space Wallpapers", so its link is the one opened.
		list.performItemClick(null, 4, 4);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=devapp.ggg.space", intent.getDataString());
	}

	@Test
	public void showsTheLocalListWhenTheServerIsDownOrAnIconIsMissing() throws Exception {
		List<String> local = Arrays.asList("#Paid apps", "Wallpaper Pro (no ads)", "#Free apps",
				"Nature Wallpapers", "City Night Wallpapers", "Ocean Wallpapers");
		ListView list = showMore();
		assertEquals(local, rows(list));
		// In the local list, img holds the drawable id named in paymentIcon.
		assertEquals(R.drawable.payicon1, image(list, 1));

		// The server is up but serves no icons, so the list must still be the local one.
		serve(false);
		assertEquals(local, rows(showMore()));
	}

	@Test
	public void xmlParserReplacesEarlierReadsAndBuildsIconUrls() throws Exception {
		serve(true);
		XmlParser parser = new XmlParser(activity);
		parser.readXML(activity.getString(R.string.downloadurl));
		// After a second read, the titles are still two and not four, so each read replaces the
		// lists.
		parser.readXML(activity.getString(R.string.downloadurl));
		assertEquals(Arrays.asList("Flower Wallpapers", "Space Wallpapers"), XmlParser.promoteTitles);
		// Each icon URL is the downloadimage string followed by the file name from the XML, here
		// picon10.png.
		assertEquals(Arrays.asList(activity.getString(R.string.downloadimage) + "picon10.png"),
				XmlParser.paymentIconUrls);
	}
}
