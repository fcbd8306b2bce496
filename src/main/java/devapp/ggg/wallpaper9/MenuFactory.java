/*
 * Builds the app's dialogs and options-menu actions: a per-image dialog to save the image, set it
 * as wallpaper or cancel, and a dispatcher that maps menu ids to download-all, a promotion list,
 * an info box, a feedback checklist and an exit/rate chooser. Slow work, which is saving every
 * image or preparing promotion data, runs on a new thread and reports back through a Handler built
 * inside ProduceMenu. On that Handler, message 0 opens the promotion dialog from the
 * DataPrepareThread's fields, and message 1 shows the download-finished toast. ProduceItemMenu
 * casts its context to MainActivity to reach the image adapter, so it must be given that activity.
 * Feedback choices are kept in a boolean array and sent as analytics events when the user submits.
 */
package devapp.ggg.wallpaper9;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

public class MenuFactory {
	
	
	/**
	 * Shows a single-choice dialog for the image currently selected in the activity's adapter; the
	 * context must be a MainActivity because it is cast to read imageAdapter.
	 */
	public static void ProduceItemMenu(final Context context){
		final FileUtil fileUtil = new FileUtil(context);
		final ImageAdapter imageAdapter = ((MainActivity) context).imageAdapter;
		final CharSequence[] items = { context.getString(R.string.girl_download),
				context.getString(R.string.girl_wallpaper),
				context.getString(R.string.girl_cancel)};
		AlertDialog.Builder myBuilder = new AlertDialog.Builder(context);
		myBuilder.setIcon(R.drawable.icon);
		// With -1 as the checked item no row starts selected, so each tap reaches onClick with its
		// row index: 0 saves, 1 sets wallpaper, 2 cancels.
		myBuilder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The current ID is read when a row is tapped, not when the dialog is
						// built.
						int girlID = imageAdapter.getCurrentID();
						if (item == 0) {
							Toast.makeText(context, context.getString(R.string.start_download),
									Toast.LENGTH_LONG).show();
							// The start toast always shows, while the finish toast appears only
							// when saveImageToSD returns true.
							if (fileUtil.saveImageToSD(girlID)) {
								Toast.makeText(context,
										context.getString(R.string.finish_download), Toast.LENGTH_LONG).show();
							}
							dialog.cancel();
						} else if (item == 1) {
							// Unlike the save branch, this one leaves the dialog open after
							// setting the wallpaper.
							if (fileUtil.setWallPaper(girlID)) {
								Toast.makeText(context,
										context.getString(R.string.finish_wallpaper), Toast.LENGTH_LONG).show();
							}
						}else if (item == 2) {
							dialog.cancel();
						}
					}
				});
		myBuilder.show();
	}

	// 有动态的菜单
	public static boolean ProduceMenu(int id, final Context context) {

		// Dispatches a menu id to its action and returns true for every id, including ids that
		// match no case; the handler and fileUtil below are built on each call even when the
		// chosen case does not use them.
		final DataPrepareThread dataPrepareThread = new DataPrepareThread(
				context);
		// The handler carries results from the worker threads: what 0 means promotion data is
		// ready, what 1 means saving all images succeeded.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					// The dark theme is applied only while the promotion dialog is built and is
					// switched back to the light theme after show().
					context.setTheme(android.R.style.Theme_Black);
					AlertDialog.Builder promote = new AlertDialog.Builder(
							context);

					promote.setTitle(R.string.promoteTitle);
					promote.setIcon(R.drawable.icon);
					
					// The list view takes the list, title set and network flag that
					// DataPrepareThread filled in setListData, so it is built only after that call
					// returned true.
					ListView myListView = new PromoteListView(context,dataPrepareThread.list,dataPrepareThread.hs,dataPrepareThread.useNetXml);
					promote.setView(myListView);
					
					promote.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					promote.show();
					
					context.setTheme(android.R.style.Theme_Light);
				}
				if (msg.what == 1) {
					Toast.makeText(context, context.getString(R.string.finish_download),
							Toast.LENGTH_LONG).show();
				}
			}
		};
		final FileUtil fileUtil = new FileUtil(context);

		switch (id) {
		// 菜单
		case R.id.downloadall:
			// canDownload is a static flag on MainActivity; while it is false and the caller is
			// MainActivity, downloading is refused with a hint toast, and any other context skips
			// this check.
			if (context instanceof MainActivity
					&& MainActivity.canDownload == false) {
				Toast.makeText(context, context.getString(R.string.push_click), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(context, context.getString(R.string.start_download), Toast.LENGTH_LONG)
						.show();
				 
				// Saving every image runs off the UI thread; only success posts message 1, so a
				// failed save shows no finish toast.
				new Thread(new Runnable() {
					public void run() {
						if (fileUtil.saveAllImageToSD()) {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
			break;
		case R.id.moregirl:
			// 显示更多的壁纸图片
			final ProgressDialog  progressDialog = ProgressDialog.show(context, "Waiting...","Data Processing...", true);
 			new Thread(new Runnable() {
 				public void run() {
 					if (dataPrepareThread.setListData()) {
 						progressDialog.dismiss();
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}else{
						progressDialog.dismiss();
					}
 				}
 			}).start();
			break;
		case R.id.infor:
			AlertDialog.Builder informe = new AlertDialog.Builder(context);

			informe.setTitle(R.string.inforTitle);
			informe.setIcon(R.drawable.icon);
			TextView inforTv = new TextView(context);
			inforTv.setText(R.string.infor_content);
			inforTv.setTextColor(Color.RED);
			informe.setView(inforTv);
			informe.setNegativeButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			informe.show();

			break;
		case R.id.feedback:
			AlertDialog.Builder feedbackme = new AlertDialog.Builder(context);
			feedbackme.setTitle(R.string.feedbackTitle);
			feedbackme.setIcon(R.drawable.icon);

			// The two arrays are used in parallel: feedback[i] is the visible label and
			// def_feedback[i] the value sent to analytics, so def_feedback needs at least as many
			// entries as feedback.
			final String[] feedback = context.getResources().getStringArray(
					R.array.feedback);
			final String[] def_feedback = context.getResources().getStringArray(
					R.array.def_feedback);
			int feedbackArrayNumber = feedback.length;
			// One flag per label, all false at first; the same array is passed as the checked
			// state and updated by the multi-choice listener.
			final boolean[] feedbackStore = new boolean[feedbackArrayNumber];

			feedbackme.setNeutralButton("Submit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Example: if the user checks rows 0 and 2, two "like" events are sent
							// with def_feedback[0] and def_feedback[2]; with nothing checked, only
							// the thanks toast appears.
							for (int i = 0; i < feedbackStore.length; i++) {
								if (feedbackStore[i] == true) {
									MobclickAgent.onEvent(context, "like",
											def_feedback[i]);
								}
							}
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.feedback_content),
									Toast.LENGTH_LONG).show();

						}
					});
			feedbackme.setNegativeButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			feedbackme.setMultiChoiceItems(feedback, feedbackStore,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							feedbackStore[which] = isChecked;
						}
					});
			feedbackme.show();

			break;
		case R.id.exit:
			final CharSequence[] items = { context.getString(R.string.exitRank),
					context.getString(R.string.exitCancel),
					context.getString(R.string.exitExit) };
			AlertDialog.Builder exitBuilder = new AlertDialog.Builder(context);
			exitBuilder.setTitle(R.string.exitTitle);
			exitBuilder.setIcon(R.drawable.icon);
			// Row 0 is shown as preselected, but onClick fires only on a tap: 0 opens the market
			// page, 1 closes the dialog, 2 ends the process.
			exitBuilder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {

								String link = context.getPackageName();
								MobclickAgent.onEvent(context, "rate", link);
								String uriString = "market://details?id="
										+ link;
								Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(uriString));
								context.startActivity(intent);
							}
							if (item == 1) {
								dialog.cancel();
							}
							if (item == 2) {
								System.exit(0);
							}
						}
					});
			exitBuilder.show();
			break;
		}
		return true;
	}
}
