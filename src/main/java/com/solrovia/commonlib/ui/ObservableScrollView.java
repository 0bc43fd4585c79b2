/*
 * Each scroll offset change is passed to the listener. A touching flag is also derived from the
 * raw touch actions and reported only when it changes.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that reports its scrolling to a ScrollViewListener. */
public class ObservableScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener;
	private boolean scrolling = false;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// DOWN and MOVE count as touching. UP, CANCEL and any other masked action, such as a
		// second pointer going down, count as not touching. The flag follows the finger, not a
		// fling that continues after it.
		boolean now = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (now != scrolling) {
			scrolling = now;
			if (scrollViewListener != null) {
				scrollViewListener.onScrollStateChanged(scrolling);
			}
		}
		return super.onTouchEvent(ev);
	}
}
