/*
 * Thin wrappers over Log.d and Log.e that log a null message as the text "null".
 */
package com.solrovia.mobo.sdk.util;

import android.util.Log;

/** Logging helpers. */
public class LogUtil {
	private static final String TAG = "mobo";

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
