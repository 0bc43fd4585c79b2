package com.solrovia.commonlib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;
import com.solrovia.mobonews.main.SplashAdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** What every screen of the app does: close on a swipe to the right, and show the splash after a long stay in the background. */
public class BaseActivityTest extends AppTestBase {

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
		tapRow(main.getWindow().getDecorView(), "City opens a new riverside park");
		NewsDetailPlusActivity page = started(NewsDetailPlusActivity.class);
		swipeRight(page, width / 5);
		assertFalse(page.isFinishing());
		swipeRight(page, width / 2);
		assertTrue(page.isFinishing());

		swipeRight(main, width / 2);
		assertFalse(main.isFinishing());
	}

	private static void setAppImportance(int importance) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName();
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	/** The app goes to the background for a second, then comes back to the activity; the stay may be dated back. */
	private static void leaveAndReturn(Activity activity, long datedBack) throws Exception {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		instrumentation.callActivityOnPause(activity);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The app reads the wall clock, which Robolectric does not move: the stay is dated back.
		Field sentAt = BaseActivity.class.getDeclaredField("toBackgroundTime");
		sentAt.setAccessible(true);
		assertTrue((Long) sentAt.get(activity) > 0);
		sentAt.set(activity, (Long) sentAt.get(activity) - datedBack);
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		instrumentation.callActivityOnResume(activity);
	}

	@Test
	public void returningAfterTenMinutesInTheBackgroundShowsTheSplash() throws Exception {
		launch();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the start opened
		}
		leaveAndReturn(main, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		leaveAndReturn(main, TimeUnit.MINUTES.toMillis(11));
		started(SplashAdActivity.class);
	}
}
