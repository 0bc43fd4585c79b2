// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.WebView, no registry serves it): like X5 without its
// core, a frame holding the system android.webkit.WebView, to which every call and callback is handed on.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Holds a system android.webkit.WebView filling this frame and passes each call on to it. The
 * listener and client adapters hand this wrapper, not the inner view, to the app's callbacks, and
 * a response from shouldInterceptRequest is rebuilt as an android.webkit response. Pages always
 * run on the system web view here, never on an X5 core.
 */
public class WebView extends FrameLayout {

	private final android.webkit.WebView view;
	private WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new android.webkit.WebView(context);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebSettings(view.getSettings());
		}
		return settings;
	}

	public void addJavascriptInterface(Object object, String name) {
		view.addJavascriptInterface(object, name);
	}

	public void setDownloadListener(final DownloadListener listener) {
		view.setDownloadListener(new android.webkit.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		view.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onReceivedTitle(android.webkit.WebView v, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			public void onProgressChanged(android.webkit.WebView v, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}
		});
	}

	public void setWebViewClient(final WebViewClient client) {
		view.setWebViewClient(new android.webkit.WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v,
					final android.webkit.WebResourceRequest request) {
				WebResourceResponse response = client.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
					@Override
					public android.net.Uri getUrl() {
						return request.getUrl();
					}
				});
				return response == null ? null : new android.webkit.WebResourceResponse(response.getMimeType(),
						response.getEncoding(), response.getData());
			}

			@Override
			public void onPageFinished(android.webkit.WebView v, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	@Override
	public void setScrollBarStyle(int style) {
		super.setScrollBarStyle(style);
		if (view != null) {
			view.setScrollBarStyle(style);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (view != null) {
			view.scrollTo(x, y);
		}
	}

	public void loadUrl(String url) {
		view.loadUrl(url);
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public void goBack() {
		view.goBack();
	}

	public void saveState(Bundle outState) {
		view.saveState(outState);
	}

	public void restoreState(Bundle inState) {
		view.restoreState(inState);
	}

	public void destroy() {
		removeView(view);
		view.destroy();
	}
}
