// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk, no registry serves it): hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

	private static CookieSyncManager instance;

	@SuppressWarnings("deprecation")
	public static synchronized CookieSyncManager createInstance(Context context) {
		android.webkit.CookieSyncManager.createInstance(context);
		if (instance == null) {
			instance = new CookieSyncManager();
		}
		return instance;
	}
}
