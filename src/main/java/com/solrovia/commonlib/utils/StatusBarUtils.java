package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/** Status bar colour and icon helpers. */
public class StatusBarUtils {
	public static final boolean tintSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/** light: dark icons for a light status bar (API 23+). */
	public static void setLightMode(Activity activity, boolean light) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (light) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	/** dark: a black status bar; otherwise a transparent one over the app's own bar colour. */
	public static void setDarkStatusBar(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(dark ? Color.BLACK : Color.TRANSPARENT);
		}
	}
}
