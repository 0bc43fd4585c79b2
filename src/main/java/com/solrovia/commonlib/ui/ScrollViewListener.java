package com.solrovia.commonlib.ui;

/** Told when an ObservableScrollView scrolls and when a touch on it starts or ends. */
public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

	void onScrollStateChanged(boolean scrolling);
}
