package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenLifecycleTest {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// a fresh process: no tab load left from the previous test's app, whose stored tabs are gone
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static void tapTab(Activity main, int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void comingBackFromAnArticleAfterTheFeedImagesLoadedShowsTheFeedAgain() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		AppLauncher.feedList(main.getWindow().getDecorView()).performItemClick(null, 1, 1);
		assertNotNull(shadowOf(main).getNextStartedActivity());
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(AppLauncher.feedList(main.getWindow().getDecorView()));
	}

	@Test
	public void afterQuittingWithBackTwiceASecondStartInTheSameProcessShowsTheTabsTheFeedAndTheAccountTab()
			throws Exception {
		MainActivity first = AppLauncher.launch(backend);
		tapTab(first, 3);
		first.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		first.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(first.isFinishing());
		// what Android does with the finished activity while it keeps the process
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(first);
		instrumentation.callActivityOnStop(first);
		instrumentation.callActivityOnDestroy(first);
		first.getWindowManager().removeViewImmediate(first.getWindow().getDecorView());

		MainActivity main = AppLauncher.launch(backend);
		assertEquals(4, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildCount());
		assertNotNull(AppLauncher.feedList(main.getWindow().getDecorView()));
		tapTab(main, 3);
		assertTrue(main.findViewById(R.id.my_daytime_night).isShown());
	}

	@Test
	public void theDayNightSwitchOnTheAccountTabRepaintsTheAppInNightModeAndBack() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		tapTab(main, 3);
		main.findViewById(R.id.my_daytime_night).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getResources().getColor(R.color.common_white_background_night),
				((ColorDrawable) main.findViewById(R.id.header).getBackground()).getColor());
		assertEquals(main.getString(R.string.day_mode),
				((TextView) main.findViewById(R.id.my_daytime_night_tv)).getText().toString());

		main.findViewById(R.id.my_daytime_night).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getResources().getColor(R.color.common_white_background),
				((ColorDrawable) main.findViewById(R.id.header).getBackground()).getColor());
		assertEquals(main.getString(R.string.night_mode),
				((TextView) main.findViewById(R.id.my_daytime_night_tv)).getText().toString());
	}

	@Test
	public void theFirstBackPressAsksToPressAgainToQuit() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("Press back again to quit Mobo News", ShadowToast.getTextOfLatestToast());
	}
}
