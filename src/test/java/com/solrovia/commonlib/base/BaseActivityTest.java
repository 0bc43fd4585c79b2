/*
 * Feeds synthetic right swipes to an article page and to the main screen, and checks which of them
 * finish the screen. A swipe of a fifth of the screen width leaves the article open, half the
 * width closes it, and half the width on the main screen leaves it open.
 */
package com.solrovia.commonlib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** What every screen of the app does: close on a swipe to the right. */
public class BaseActivityTest extends AppTestBase {

	/**
	 * Sends a down at (20, 300), five moves each a fifth of the distance further right and a pixel
	 * lower, 10 ms apart, and an up at x 20 plus distance, 60 ms after the down.
	 */
	private static void swipeRight(Activity activity, int distance) {
		long t = SystemClock.uptimeMillis();
		float x = 20;
		float y = 300;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + distance * i / 5f, y + i, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + distance, y + 5, 0));
	}

	@Test
	public void aRightSwipeOverAQuarterOfTheScreenClosesAnArticleButNotTheMainScreen() throws Exception {
		launch();
		int width = AnalyticsConstants.screenWidth;
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		// A fifth of the width stays under the quarter that the test's name gives as the limit,
		// while half goes over it.
		swipeRight(page, width / 5);
		assertFalse(page.isFinishing());
		swipeRight(page, width / 2);
		assertTrue(page.isFinishing());

		swipeRight(main, width / 2);
		assertFalse(main.isFinishing());
	}
}
