/*
 * Lazily creates one store which, on creation, loads the kept session into AccountManager, and
 * reads and writes the user's city code in preferences; after clear the next getInstance builds a
 * new store and loads the session again.
 */
package com.solrovia.account.data.store;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.utils.PreferenceUtil;

/** The account's stored profile: loads the kept session at start, and keeps the user's city code. */
public class AccountStore {
	public static final String KEY_CITY_CODE = "account_city_code";
	private static AccountStore instance;
	private Context context;

	public static synchronized AccountStore getInstance(Context context) {
		if (instance == null) {
			instance = new AccountStore();
			// The application context is kept, so the singleton holds no activity.
			instance.context = context.getApplicationContext();
			AccountManager.load();
		}
		return instance;
	}

	public void save(Context context, String cityCode) {
		PreferenceUtil.putString(context, KEY_CITY_CODE, cityCode);
	}

	public String getCityCode(Context context) {
		return PreferenceUtil.getString(context, KEY_CITY_CODE, null);
	}

	public void clear() {
		PreferenceUtil.putString(context, KEY_CITY_CODE, null);
		synchronized (AccountStore.class) {
			instance = null;
		}
	}
}
