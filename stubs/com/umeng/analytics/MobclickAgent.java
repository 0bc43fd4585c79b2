// Stand-in for Umeng Analytics (com.umeng.analytics.MobclickAgent), which no registry serves: it logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call here only writes a debug log line, and nothing is counted or sent, unlike Umeng
 * Analytics.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		Log.d(TAG, "event " + eventId + " " + params);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
		Log.d(TAG, "event " + eventId + " " + params + " value " + value);
	}
}
