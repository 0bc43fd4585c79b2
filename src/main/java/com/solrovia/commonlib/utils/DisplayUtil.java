/*
 * Converts dp to pixels and reads the screen size from display metrics; the one-argument dp2px
 * uses the context held by AppContext.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;

import com.solrovia.commonlib.AppContext;

/** dp to px and screen size. */
public class DisplayUtil {

	public static int dp2px(float dp) {
		return dp2px(AppContext.context, dp);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
