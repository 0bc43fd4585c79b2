/*
 * Static identifiers filled by init(), which must run before they are read. The device id comes
 * from ANDROID_ID, else from a saved preference, else from a new random UUID that is then saved so
 * it stays the same on later runs.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** App-wide identifiers sent with requests and statistics. */
public class AnalyticsConstants {
	public static String appId;
	public static String appKey;
	public static String channelCode = "1";
	public static String machineCode;
	public static String cuid;
	public static int screenWidth;
	public static String supportAdSources;

	public static void init(Context context, String id) {
		appId = id;
		appKey = id;
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(device)) {
			device = PreferenceUtil.getString(context, "device_id");
			if (TextUtils.isEmpty(device)) {
				// Dropping the dashes leaves 32 hex characters.
				device = UUID.randomUUID().toString().replace("-", "");
				PreferenceUtil.putString(context, "device_id", device);
			}
		}
		machineCode = device;
		cuid = device;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
}
