package com.solrovia.discover.view.recyclerview.listener;

/** Told of the scrolling of an LRecyclerView. */
public interface ScrollListener {
	void onScrolled(int dx, int dy);

	void onScrollStateChanged(int newState);
}
