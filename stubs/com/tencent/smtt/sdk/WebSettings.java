// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk, no registry serves it): hands each setting on to the
// android.webkit settings of the system web view inside.
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum TextSize {
		NORMAL
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setTextSize(TextSize size) {
		settings.setTextSize(android.webkit.WebSettings.TextSize.valueOf(size.name()));
	}

	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	public void setGeolocationDatabasePath(String path) {
		settings.setGeolocationDatabasePath(path);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setDefaultTextEncodingName(String encoding) {
		settings.setDefaultTextEncodingName(encoding);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}
}
