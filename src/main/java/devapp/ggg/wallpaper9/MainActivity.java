/*
 * Sets up the main screen. Every gallery selection stores its position in the ImageAdapter, and a
 * tap on a picture opens MenuFactory's item menu. The Menu button opens the options menu, whose
 * chosen items are all passed to MenuFactory.ProduceMenu. Tapping the ad banner sets the static
 * canDownload flag.
 */
package devapp.ggg.wallpaper9;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;

/**
 * The main screen: a gallery of the wallpapers, the menu button and the ad banner.
 */
public class MainActivity extends Activity {

	// "Download all" stays refused until the user taps the ad banner.
	public static boolean canDownload = false;

	/**
	 * Shared by the selection listener and anything reading the current picture through the
	 * activity.
	 */
	ImageAdapter imageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		imageAdapter = new ImageAdapter(this);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuFactory.ProduceItemMenu(MainActivity.this);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only selection updates the current id; a tap does not. A tap on an unselected
				// picture therefore relies on the gallery having selected it first.
				imageAdapter.setCurrentID(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.mymenu).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The on-screen button opens the same options menu as the menu key.
				openOptionsMenu();
			}
		});
		findViewById(R.id.adView).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The flag is static, so it outlives this activity instance for the rest of the
				// process.
				canDownload = true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ProduceMenu's result is reported as whether the item was handled.
		return MenuFactory.ProduceMenu(item.getItemId(), this);
	}
}
