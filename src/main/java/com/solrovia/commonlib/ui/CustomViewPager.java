/*
 * Two flags change ViewPager's behaviour. smoothScroll decides whether the one-argument
 * setCurrentItem animates. When scanScroll is false, both touch hooks return false, so swipes
 * neither start nor continue. Both flags default to true, which keeps ViewPager's normal
 * behaviour.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be switched off and whose page changes can skip the animation. */
public class CustomViewPager extends ViewPager {
	private boolean smoothScroll = true;
	private boolean scanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so when scanScroll is false the superclass never receives the
		// event.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(ev);
	}
}
