/*
 * Drives MainActivity under Robolectric the way a user would. A test selects and taps gallery
 * pictures to get the picture dialog, whose items are 0 save, 1 set wallpaper and 2 cancel. It
 * clicks options menu items, then checks toasts, files under external storage, the wallpaper
 * resource and the log lines written under the tag MobclickAgent. The save path assumes saveDir is
 * "Wallpapers" and savePrefix is "wallpaper_", and the count of 118 assumes that value of
 * max_girl_num.
 */
package devapp.ggg.wallpaper9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The main screen, its picture menu and its options menu, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private Gallery gallery;
	private File saveDir;

	@Before
	public void start() {
		// Without this reset, a test that tapped the ad would let download-all pass in later
		// tests.
		MainActivity.canDownload = false; // the state at start; static fields outlive a test here
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		gallery = (Gallery) activity.findViewById(R.id.gallery);
		saveDir = new File(Environment.getExternalStorageDirectory(), "Wallpapers");
	}

	/**
	 * The main looper is idled after selecting so that the selection listener runs and the
	 * selected view exists before the click.
	 */
	private AlertDialog tapPicture(int n) {
		gallery.setSelection(n);
		shadowOf(Looper.getMainLooper()).idle();
		gallery.performItemClick(gallery.getSelectedView(), n, n);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean toasted(int text) {
		return ShadowToast.showedToast(activity.getString(text));
	}

	@Test
	public void startShowsTheGalleryTheMenuButtonAndTheAd() {
		// 118 is the value of max_girl_num.
		assertEquals(118, gallery.getAdapter().getCount());
		assertTrue(gallery.getChildCount() > 0);
		Button menu = (Button) activity.findViewById(R.id.mymenu);
		assertEquals("Menu", menu.getText().toString());
		assertTrue(activity.findViewById(R.id.adView).isShown());
		menu.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The options menu opens as its own window, so the last view added to the window manager
		// is the menu panel.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager()))
				.getViews();
		ArrayList<View> shown = new ArrayList<View>();
		windows.get(windows.size() - 1).findViewsWithText(shown,
				activity.getString(R.string.downloadall), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}

	@Test
	public void savesTheSelectedPictureOnlyToMountedStorage() throws Exception {
		// The name is savePrefix, then the id, then ".png": "wallpaper_" + 7 + ".png".
		File file = new File(saveDir, "wallpaper_7.png");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Item 0 is save. While storage is unmounted, no file is written and no finish toast
		// appears.
		shadowOf(tapPicture(7)).clickOnItem(0);
		assertFalse(file.exists());
		assertFalse(toasted(R.string.finish_download));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(tapPicture(7)).clickOnItem(0);
		// The saved file must match the raw resource byte for byte.
		assertArrayEquals(activity.getResources().openRawResource(R.drawable.pic_7).readAllBytes(),
				Files.readAllBytes(file.toPath()));
		assertTrue(toasted(R.string.finish_download));
	}

	@Test
	public void setsTheSelectedPictureAsWallpaperAndCancelCloses() {
		AlertDialog dialog = tapPicture(12);
		shadowOf(dialog).clickOnItem(1);
		assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.pic_12));
		assertTrue(toasted(R.string.finish_wallpaper));
		// Item 2 cancels and dismisses the dialog.
		shadowOf(dialog).clickOnItem(2);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void downloadAllWaitsForTheAdTap() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Before the ad tap, download-all shows the push_click toast and does not even create the
		// directory.
		shadowOf(activity).clickMenuItem(R.id.downloadall);
		assertTrue(toasted(R.string.push_click));
		assertFalse(saveDir.exists());

		activity.findViewById(R.id.adView).performClick();
		shadowOf(activity).clickMenuItem(R.id.downloadall);
		// The loop waits up to 200 × 50 ms = 10 s, idling the main looper each time so the finish
		// toast posted there can appear.
		for (int i = 0; i < 200 && !toasted(R.string.finish_download); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(toasted(R.string.finish_download));
		// One file is expected per picture.
		assertEquals(118, saveDir.list().length);
	}

	@Test
	public void feedbackReportsJustTheCheckedLines() {
		String[] labels = activity.getResources().getStringArray(R.array.def_feedback);
		shadowOf(activity).clickMenuItem(R.id.feedback);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items 1 and 3 are checked. The neutral button must log exactly those two, as "like: "
		// plus the label.
		shadowOf(dialog).clickOnItem(1);
		shadowOf(dialog).clickOnItem(3);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> reported = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			reported.add(item.msg);
		}
		assertEquals(Arrays.asList("like: " + labels[1], "like: " + labels[3]), reported);
		assertTrue(toasted(R.string.feedback_content));
	}

	@Test
	public void exitRankOpensTheMarketPage() {
		shadowOf(activity).clickMenuItem(R.id.exit);
		// Item 0 of the exit dialog opens this package's market page.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=devapp.ggg.wallpaper9", intent.getDataString());
	}

	@Test
	public void infoShowsTheAboutText() {
		shadowOf(activity).clickMenuItem(R.id.infor);
		// The about dialog's custom view is a single TextView.
		TextView text = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(activity.getString(R.string.infor_content), text.getText().toString());
	}
}
