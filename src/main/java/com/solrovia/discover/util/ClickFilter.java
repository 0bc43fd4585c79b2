package com.solrovia.discover.util;

/** Drops a tap that comes within half a second of the one before. */
public class ClickFilter {

	private static final long INTERVAL = 500;
	private static long lastClickTime;

	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
