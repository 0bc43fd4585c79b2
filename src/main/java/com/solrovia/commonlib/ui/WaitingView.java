/*
 * The overlay is built on the first show and added once to android.R.id.content. Later calls to
 * show and hide only change its visibility, so one instance keeps reusing one overlay.
 */
package com.solrovia.commonlib.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A loading spinner laid over an activity's content; it swallows touches while shown. */
public class WaitingView {
	private final Activity activity;
	private FrameLayout overlay;

	public WaitingView(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		if (overlay == null) {
			overlay = new FrameLayout(activity);
			// Being clickable, the full-screen overlay consumes touches, so the views beneath it
			// get none while it is visible.
			overlay.setClickable(true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			overlay.addView(new ProgressBar(activity), params);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		overlay.setVisibility(View.VISIBLE);
		// The overlay is brought to the front on each show, so views added to the content after it
		// don't cover it.
		overlay.bringToFront();
	}

	public void hide() {
		if (overlay != null) {
			overlay.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return overlay != null && overlay.getVisibility() == View.VISIBLE;
	}
}
