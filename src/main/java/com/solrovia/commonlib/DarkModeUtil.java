/*
 * Keeps the day/night flag in a static cache filled on first use from the boolean preference
 * NIGHT_MODE, and dims an activity's window for night.
 */
package com.solrovia.commonlib;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.solrovia.commonlib.utils.PreferenceUtil;

/** The app's day/night mode, kept in preferences. */
public class DarkModeUtil {
	private static final String KEY = "NIGHT_MODE";
	private static final float NIGHT_BRIGHTNESS = 0.2f;
	private static Boolean nightMode;

	public static boolean isNightMode() {
		if (nightMode == null) {
			// Before AppContext.context is set this reports day without caching, so a later call
			// still reads the preference.
			if (AppContext.context == null) {
				return false;
			}
			nightMode = PreferenceUtil.getBoolean(AppContext.context, KEY, false);
		}
		return nightMode;
	}

	/**
	 * Changes only the cached flag; saveNightMode is the call that also stores it.
	 */
	public static void setNightMode(boolean night) {
		nightMode = night;
	}

	public static void saveNightMode(Context context, boolean night) {
		PreferenceUtil.putBoolean(context, KEY, night);
		nightMode = night;
	}

	public static void applyDarkMode(Context context, boolean night) {
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = night ? NIGHT_BRIGHTNESS : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(lp);
	}
}
