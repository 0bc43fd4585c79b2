/*
 * The constructor reads the status bar height from the platform's dimen resource and adds a
 * hidden, top-aligned view of that height to the activity's decor view. setImmersive shows or
 * hides that view, and setStatusBarColor colours it from a resource id. The colour therefore shows
 * only after setImmersive(true). The view is drawn over whatever content lies under the bar.
 */
package com.solrovia.commonlib.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Paints a view of the status bar's height under a translucent status bar. */
public class ScreenConfig {
	private final View statusBarView;
	private final BarConfig barConfig;

	public ScreenConfig(Activity activity) {
		barConfig = new BarConfig(activity.getResources());
		// The decor view is used as a FrameLayout parent, which is why FrameLayout params with TOP
		// gravity are attached.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, barConfig.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(params);
		statusBarView.setVisibility(View.GONE);
		decorView.addView(statusBarView);
	}

	public void setImmersive(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarColor(int colorRes) {
		statusBarView.setBackgroundColor(statusBarView.getResources().getColor(colorRes));
	}

	public BarConfig getBarConfig() {
		return barConfig;
	}

	/** The system bar sizes of the device. */
	public static class BarConfig {
		private final int statusBarHeight;

		BarConfig(Resources res) {
			// The size is looked up by name in the android package. If no such id exists, the
			// height is 0 and the view takes no space.
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		public int getStatusBarHeight() {
			return statusBarHeight;
		}
	}
}
