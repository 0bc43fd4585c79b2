/*
 * Finishes the activity when x2 - x1 is positive and above a quarter of
 * AnalyticsConstants.screenWidth. With a width of 1080, 300 finishes it and 270 does not.
 */
package com.solrovia.commonlib.base;

import android.app.Activity;

import com.solrovia.commonlib.utils.AnalyticsConstants;

public class SwipeBackHelper {
	public static boolean finishIfSwipedAway(Activity activity, int x1, int x2) {
		int differenceX = x2 - x1;
		boolean result = false;

		if (differenceX > 0 && (differenceX > AnalyticsConstants.screenWidth / 4)) {
			result = true;
		}
		if (result) {
			activity.finish();
		}

		return result;
	}

	public interface ScrollFinishListener {
		public void setIsScrollFinish(boolean flag);
	}

}
