package com.solrovia.mobo.sdk.config;

import android.content.Context;

import com.solrovia.commonlib.AppContext;

/** The remote key-value config (105 reader tab, 1016 ad cache minutes, 1017 splash days ...), kept in preferences "sdk_config". */
public class SdkConfig {
	public static boolean branchEnabled;
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static String getConfig(int key, String def) {
		Context c = context != null ? context : AppContext.context;
		if (c == null) {
			return def;
		}
		return c.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).getString(String.valueOf(key), def);
	}
}
