/*
 * Static analytics entry points: resume, pause and both onEvent forms pass straight to
 * AnalyticsHelper. init, onCreate and onStop do nothing. reportEvent sends its text as a one-entry
 * map under "message".
 */
package com.solrovia.mobo.sdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.solrovia.analytics.AnalyticsHelper;

import java.util.Collections;
import java.util.Map;

/** Analytics facade over the Umeng service (AnalyticsHelper). */
public class AnalyticsEventReporter {
	/**
	 * Empty, so the app id and channel given here are not used.
	 */
	public static void init(Context context, int appId, String channelCode) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
		AnalyticsHelper.onResume(activity);
	}

	public static void onPause(Activity activity) {
		AnalyticsHelper.onPause(activity);
	}

	public static void onStop(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
		AnalyticsHelper.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		AnalyticsHelper.onEvent(context, eventId, params);
	}

	public static void reportEvent(Context context, String eventId, String message) {
		AnalyticsHelper.onEvent(context, eventId, Collections.singletonMap("message", message));
	}
}
