package com.solrovia.account.location;

import android.content.Context;

import com.solrovia.commonlib.utils.PreferenceUtil;

/** Keeps the city the device was last located in. */
public class LocationStore {
	public static final String KEY_CITY = "location_city";

	public static void saveCity(Context context, String city) {
		PreferenceUtil.putString(context, KEY_CITY, city);
	}
}
