// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk, no registry serves it): page title and progress.
package com.tencent.smtt.sdk;

public class WebChromeClient {

	public void onReceivedTitle(WebView view, String title) {
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}
}
