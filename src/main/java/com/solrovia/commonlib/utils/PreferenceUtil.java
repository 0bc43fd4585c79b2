/*
 * Static wrappers over one private SharedPreferences file. Every getter reads with a default,
 * either passed in or fixed. Every setter writes through edit().apply(), so the change reaches
 * memory at once and is saved to disk in the background. The read state of a news item is a plain
 * boolean stored under the item's own key, so isRead/setRead and getBoolean/putBoolean work on the
 * same entries.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, and the read state of news items kept there. */
public class PreferenceUtil {
	private static final String NAME = "mobonews_pref";

	/**
	 * Each call looks the file up again by name; Android keeps one instance per name, so this does
	 * not reload the file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Android throws ClassCastException when the key holds a value of another type, such as a
	 * boolean written by setRead.
	 */
	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key) {
		// A missing key gives null, not an empty string.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * An item counts as unread until setRead stores true under its key.
	 */
	public static boolean isRead(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static void setRead(Context context, String key, boolean read) {
		putBoolean(context, key, read);
	}
}
