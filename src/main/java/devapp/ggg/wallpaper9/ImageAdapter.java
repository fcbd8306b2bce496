/*
 * Feeds the gallery one fixed-size ImageView per picture. The count comes from the string
 * max_girl_num, and position n shows the drawable pic_n, which FileUtil.picture resolves. It also
 * stores the selected position that MainActivity's selection listener hands it.
 */
package devapp.ggg.wallpaper9;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows the pictures pic_0 … pic_(max_girl_num - 1) in the gallery.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private int count;
	private int galleryItemBackground;
	private int currentID = 0;

	public ImageAdapter(Context context) {
		this.context = context;
		// parseInt throws NumberFormatException if max_girl_num is not an integer string.
		count = Integer.parseInt(context.getString(R.string.max_girl_num));
		// The theme's gallery item background is read once here; the TypedArray is recycled right
		// after.
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery);
		galleryItemBackground = a.getResourceId(
				R.styleable.Gallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		// Item and id are both the position, which is also the picture number.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(FileUtil.picture(context, position));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(240, 360));
		imageView.setBackgroundResource(galleryItemBackground);
		return imageView;
	}

	/** The number of the picture that the gallery has selected. */
	public int getCurrentID() {
		return currentID;
	}

	public void setCurrentID(int currentID) {
		this.currentID = currentID;
	}
}
