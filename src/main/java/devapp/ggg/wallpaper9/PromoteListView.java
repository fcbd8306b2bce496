/*
 * Shows promotion entries from a list of maps on a black list view with two row kinds: positions
 * found in the given index set are headers with title and content text, and all other positions
 * are items with a title, an image and a rank image. The constructor logs whether the data came
 * from network XML, installs the adapter and makes each tap log the row's "link" value and open it
 * with a view intent. The useNetXml flag is shared with the inner adapter and decides whether an
 * item's "img" value is read as a Drawable or as a resource id. Rows are recycled through two
 * holder classes, one for each layout.
 */
package devapp.ggg.wallpaper9;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class PromoteListView extends ListView {

	/**
	 * When true, each item's "img" entry must be a Drawable; when false, an Integer resource id.
	 */
	private boolean useNetXml = false;
	
	public PromoteListView (final Context context,final ArrayList<Map<String, Object>> list,final HashSet<Integer> hs,boolean useNetXml) {
		super(context);
		this.useNetXml = useNetXml;
		if(useNetXml){
			// The "network" analytics event records 1 for network data and 0 otherwise.
			MobclickAgent.onEvent(context, "network", 1);
		}else{
			MobclickAgent.onEvent(context, "network", 0);
		}
		
		MyCustomAdapter adapter = new MyCustomAdapter(context,list,hs);
		this.setAdapter(adapter);
		this.setBackgroundColor(Color.BLACK);
		this.setDivider(new ColorDrawable(Color.WHITE));
		this.setDividerHeight(1);
		this.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Header rows take this same click path, so tapping one also reads its "link"
				// value and opens it.
				String link = list.get(position).get("link").toString();
				MobclickAgent.onEvent(context, "promote", link);
				Uri uri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
	}
	
	/**
	 * Caches the three child views of an item row so that a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		 public TextView textView;
		 public ImageView imageView1;
		 public ImageView imageView2; 
		 
	}
	 /**
	  * Caches the two text views of a header row.
	  */
	 public static class ViewHolder2 {
		 public TextView textView1;
		 public TextView textView2;
		 
	}
	/**
	 * Chooses the row kind by whether mTitles contains the position; for example, with titles {0,
	 * 4}, rows 0 and 4 use listview2 and all the others use listview.
	 */
	private class MyCustomAdapter extends BaseAdapter {
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_TITLE = 1;

		private ArrayList<Map<String, Object>> list;
		private LayoutInflater mInflater;
		private HashSet<Integer> mTitles;

		public MyCustomAdapter(Context context,ArrayList<Map<String, Object>> list,HashSet<Integer> hs) {
			
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			this.mTitles = hs;
		}
		
		public boolean hasStableIds() {
	        
	        // Ids are row positions, which shift if the list changes, so they are reported as not
	        // stable.
	        return false;
	    }
	    @Override
		 public int getItemViewType(int position) {
	         // Returns 0 or 1, matching the count of 2 below, so ListView hands back only a
	         // convertView of the same type for recycling.
	         return mTitles.contains(position) ? TYPE_TITLE : TYPE_ITEM;
	    }
	    @Override
		 public int getViewTypeCount() {
	         return 2;
	    }
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			
        	// A new row inflates the layout for its type, looks up its child views once and stores
        	// the holder as the tag; the else branch reuses that tag and only rebinds data.
        	if(convertView==null){
        		switch (type) {
		            case TYPE_ITEM:
		
		            	convertView  = mInflater.inflate(R.layout.listview, null);
		            	ViewHolder holder = new ViewHolder();
		            	
				        holder.textView = (TextView)convertView.findViewById(R.id.proTitle);
				        holder.imageView1 = (ImageView)convertView.findViewById(R.id.proImg);
				        holder.imageView2 = (ImageView)convertView.findViewById(R.id.proRank);
				        
				        // Item rows read the "title", "img" and "rank" keys; "rank" is always
				        // taken as a resource id.
				        holder.textView.setText(list.get(position).get("title").toString());
				        
				        if(useNetXml){
				        	holder.imageView1.setImageDrawable((Drawable)list.get(position).get("img"));
				        }else{
				        	holder.imageView1.setImageResource((Integer)list.get(position).get("img"));
				        }
				        holder.imageView2.setImageResource((Integer)list.get(position).get("rank"));
				        
				        // Item titles are orange, rgb(255, 165, 0), and the colour is set again
				        // when a row is recycled.
				        holder.textView.setTextColor(Color.rgb(255, 165, 0));
				        convertView.setTag(holder);
				        break;
		            case TYPE_TITLE:
		            	
		            	convertView  = mInflater.inflate(R.layout.listview2, null);
				        ViewHolder2 holder2 = new ViewHolder2();
				        holder2.textView1 = (TextView)convertView.findViewById(R.id.proMyTitle);
				        
				        // Header rows read the "title" and "content" keys.
				        holder2.textView1.setText(list.get(position).get("title").toString());
				        
				        holder2.textView2 = (TextView)convertView.findViewById(R.id.proMyContent);
				        holder2.textView2.setText(list.get(position).get("content").toString());
				        convertView.setTag(holder2);
				        break;
	        	}
        	}else{
        		switch (type) {
        	    	case TYPE_ITEM:
        	    		// The cast holds because a recycled view always arrives with the holder
        	    		// type that matches its view type.
        	    		ViewHolder holder = (ViewHolder)convertView.getTag();
				        
				        holder.textView.setText(list.get(position).get("title").toString());
				        if(useNetXml){
				        	holder.imageView1.setImageDrawable((Drawable)list.get(position).get("img"));
				        }else{
				        	holder.imageView1.setImageResource((Integer)list.get(position).get("img"));
				        }
				        holder.imageView2.setImageResource((Integer)list.get(position).get("rank"));
				        holder.textView.setTextColor(Color.rgb(255, 165, 0));
				        break;
		            case TYPE_TITLE:
		            	ViewHolder2 holder2 = (ViewHolder2)convertView.getTag();
				        holder2.textView1.setText(list.get(position).get("title").toString());
				        holder2.textView2.setText(list.get(position).get("content").toString());
				        break;
        		}
	        	
        	}
			


			return convertView;
		}
	}
}
