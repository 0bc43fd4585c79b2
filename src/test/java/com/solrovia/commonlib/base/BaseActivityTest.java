package com.solrovia.commonlib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.utils.AnalyticsConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {
	public static class PlainActivity extends BaseActivity {
	}

	public static class PinnedActivity extends NobackActivity {
	}

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication());
		AnalyticsConstants.init(RuntimeEnvironment.getApplication(), "1");
	}

	private static void swipeRight(BaseActivity activity, int distance) {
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
	public void aRightSwipeOverAQuarterOfTheScreenClosesTheScreen() {
		int width = AnalyticsConstants.screenWidth;
		PlainActivity shortSwipe = Robolectric.buildActivity(PlainActivity.class).setup().get();
		swipeRight(shortSwipe, width / 5);
		assertFalse(shortSwipe.isFinishing());

		PlainActivity longSwipe = Robolectric.buildActivity(PlainActivity.class).setup().get();
		swipeRight(longSwipe, width / 2);
		assertTrue(longSwipe.isFinishing());

		PinnedActivity pinned = Robolectric.buildActivity(PinnedActivity.class).setup().get();
		swipeRight(pinned, width / 2);
		assertFalse(pinned.isFinishing());
	}

	private static void setAppImportance(int importance) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName();
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	@Test
	public void returningAfterTenMinutesInTheBackgroundShowsTheSplash() throws Exception {
		ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
		PlainActivity activity = controller.get();
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		controller.resume();
		assertNull(shadowOf(activity).getNextStartedActivity());

		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The app reads the wall clock, which Robolectric does not move: the stay is dated back.
		Field sentAt = BaseActivity.class.getDeclaredField("toBackgroundTime");
		sentAt.setAccessible(true);
		assertTrue((Long) sentAt.get(activity) > 0);
		sentAt.set(activity, (Long) sentAt.get(activity) - TimeUnit.MINUTES.toMillis(11));
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		controller.resume();
		assertEquals("com.solrovia.mobonews.main.SplashAdActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
