package com.solrovia.commonlib;

import android.content.Context;

/** The application context and the key of the app's API cipher. */
public class AppContext {
	public static Context context;
	public static final String encryptKey = "YOUR_ENCRYPT_KEY";

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
