// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk, no registry serves it): hands on to android.webkit.
package com.tencent.smtt.sdk;

public class CookieManager {

	private static CookieManager instance;

	public static synchronized CookieManager getInstance() {
		if (instance == null) {
			instance = new CookieManager();
		}
		return instance;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}
}
