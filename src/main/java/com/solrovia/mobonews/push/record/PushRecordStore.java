/*
 * Keeps shown pushes in "push_record" preferences, keyed by article id with the message JSON as
 * value. hasRecord only checks the key.
 */
package com.solrovia.mobonews.push.record;

import android.content.Context;
import android.content.SharedPreferences;

/** The pushes already shown, by article id, so a message sent twice shows once. */
public class PushRecordStore {
	private static final String NAME = "push_record";
	private static final int MAX_RECORDS = 500;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getAll().size() >= MAX_RECORDS) {
			// With 500 or more entries everything is dropped at init, which bounds the store.
			// After that, a repeated article can show again.
			prefs.edit().clear().apply();
		}
	}

	public static boolean hasRecord(Context context, String articleId) {
		return prefs(context).contains(articleId);
	}

	public static void saveRecord(Context context, String articleId, String json) {
		prefs(context).edit().putString(articleId, json).apply();
	}
}
