// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk, no registry serves it): page loading hooks.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		return null;
	}

	public void onPageFinished(WebView view, String url) {
	}
}
