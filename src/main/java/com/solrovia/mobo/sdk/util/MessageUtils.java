/*
 * Keeps at most one toast on screen: each showToast cancels the previous toast before showing a
 * short one.
 */
package com.solrovia.mobo.sdk.util;

import android.content.Context;
import android.widget.Toast;

/** One toast at a time: a new message replaces the one showing. */
public class MessageUtils {
	private static Context appContext;
	private static Toast toast;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void showToast(Context context, CharSequence text) {
		cancelToast();
		// Uses the application context from init, or else the caller's application context, so the
		// static field never holds an activity.
		toast = Toast.makeText(appContext != null ? appContext : context.getApplicationContext(), text,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getText(resId));
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
