package com.solrovia.account.util;

import android.os.SystemClock;

/** Tells a second click that follows the last one too closely. */
public class ClickGuard {
	private static final long MIN_INTERVAL = 800;
	private static long lastClick;

	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = lastClick != 0 && now - lastClick < MIN_INTERVAL;
		lastClick = now;
		return fast;
	}
}
