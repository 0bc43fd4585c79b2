// Stand-in for the Changdu reader SDK (com.changdu.zone.ndaction.NdActionHandler), which no registry serves: an
// "ndaction:" link opens the reader, which is not here, so the link is logged and goes nowhere.
package com.changdu.zone.ndaction;

import android.app.Activity;
import android.util.Log;

public class NdActionHandler {

	private final Activity activity;

	private NdActionHandler(Activity activity) {
		this.activity = activity;
	}

	public static NdActionHandler create(Activity activity) {
		return new NdActionHandler(activity);
	}

	public boolean handleUrl(Object view, String url, Object data, Object callback, boolean check) {
		Log.w("NdActionHandler", "no reader for " + url);
		return false;
	}
}
