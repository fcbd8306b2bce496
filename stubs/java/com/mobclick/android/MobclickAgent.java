package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which no registry serves: it reports nothing and writes each
 * event to android.util.Log under the tag "MobclickAgent" instead.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, eventId + ": " + label);
	}

	public static void onEvent(Context context, String eventId, int count) {
		Log.i(TAG, eventId + ": " + count);
	}
}
