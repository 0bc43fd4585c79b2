/*
 * Subclasses the X5 WebView so every instance starts with JavaScript on, UTF-8 as the default text
 * encoding and no built-in zoom controls. It remembers the last URL given to loadUrl so that
 * reload can load it again.
 */
package com.solrovia.commonlib.webivew;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** The X5 web view with the app's settings: JavaScript on, UTF-8, no zoom controls. */
public class X5WebView extends WebView {
	private String lastUrl;

	public X5WebView(Context context) {
		this(context, null);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setBuiltInZoomControls(false);
	}

	@Override
	public void loadUrl(String url) {
		lastUrl = url;
		super.loadUrl(url);
	}

	/**
	 * Loads the remembered URL again instead of calling the base reload, and does nothing before
	 * the first loadUrl.
	 */
	public void reload() {
		if (lastUrl != null) {
			super.loadUrl(lastUrl);
		}
	}
}
