/*
 * Turns a downward drag on the first child, made while that child is at its top, into a pull. The
 * intercept step decides when to take over the touches. The touch step moves the child down by
 * half the finger distance and, on release past 80dp, reloads every X5WebView child.
 */
package com.solrovia.commonlib.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.solrovia.commonlib.webivew.X5WebView;

/** A frame around a web view that reloads the page when pulled down from its top, or on autoRefresh(). */
public class PtrClassicFrameLayout extends FrameLayout {
	private final int touchSlop;
	private final int refreshDistance;
	private float downY;
	private boolean pulling = false;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (80 * getResources().getDisplayMetrics().density);
	}

	public void autoRefresh() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof X5WebView) {
				((X5WebView) getChildAt(i)).reload();
			}
		}
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			View content = content();
			// Takes over only once the finger has moved down past the touch slop and the content
			// can't scroll up, so ordinary scrolling still reaches the child.
			pulling = content != null && ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)
					&& content.getScrollY() == 0;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = content();
		if (!pulling || content == null) {
			return super.onTouchEvent(ev);
		}
		// Halving adds resistance: a 200px drag moves the content 100px; at density 3 the 240px
		// threshold needs 480px of finger travel.
		float distance = (ev.getY() - downY) / 2;
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			content.setTranslationY(Math.max(0, distance));
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			content.setTranslationY(0);
			pulling = false;
			if (distance >= refreshDistance) {
				autoRefresh();
			}
		}
		return true;
	}
}
