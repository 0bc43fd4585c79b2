/*
 * Drives MainActivity through Robolectric lifecycle calls and checks what it does on a resume
 * after a short and a long background stay, on two back presses, on a second launch in the same
 * process, and on the day/night switch. leaveAndReturn is the shared step for the resume tests: it
 * marks the process as background, pauses, lets a second pass, backdates BaseActivity's recorded
 * leave time by reflection, then marks the process as foreground and resumes. The tests reach the
 * current main screen through main, which each launch replaces.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.mobonews.main.SplashAdActivity;
import com.solrovia.stats.StatisticsReporter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen coming back from the background (the splash ad after a long stay), quitting and starting again, and the day/night switch. */
public class MainScreenLifecycleTest extends AppTestBase {
	/**
	 * One ACTION_DOWN back event, reused for every onKeyDown call below.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** The app goes to the background for a second, then comes back to the activity; the stay may be dated back. */
	private static void leaveAndReturn(Activity activity, long datedBack) throws Exception {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// The importance is switched before each lifecycle call, so the pause happens while the
		// process reports background and the resume happens while it reports foreground.
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		instrumentation.callActivityOnPause(activity);
		// Runs main-looper work posted during the pause, including anything delayed by up to one
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The app reads the wall clock, which Robolectric does not move: the stay is dated back.
		Field sentAt = BaseActivity.class.getDeclaredField("toBackgroundTime");
		sentAt.setAccessible(true);
		// Confirms the pause recorded a leave time before the subtraction below relies on it.
		assertTrue((Long) sentAt.get(activity) > 0);
		// With datedBack = 11 minutes = 660000 ms, a recorded T becomes T - 660000, so the resume
		// measures a stay of about eleven minutes.
		sentAt.set(activity, (Long) sentAt.get(activity) - datedBack);
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		instrumentation.callActivityOnResume(activity);
	}

	@Test
	public void comingBackAfterTheFeedImagesLoadedShowsTheFeedAgainAndAfterTenMinutesAwayTheSplashAdWhichClosesWithoutAnAd() throws Exception {
		launch();
		// Drains every start recorded during launch, so the null check after the short stay only
		// sees starts caused by that resume.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the start opened
		}
		// Zero backdating leaves a stay of about one second.
		leaveAndReturn(main, 0);
		assertNotNull(AppLauncher.feedList(main.getWindow().getDecorView()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Eleven minutes is past the ten-minute stay after which the splash ad is expected.
		leaveAndReturn(main, TimeUnit.MINUTES.toMillis(11));
		// the ad plugin here has no ad for it
		SplashAdActivity splash = started(SplashAdActivity.class);
		// Lets the splash screen run its no-ad path, which finishes it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backTwiceQuitsAndASecondStartInTheSameProcessShowsTheTabsTheFeedAndTheAccountTab() throws Exception {
		MainActivity first = launch();
		// Tab index 3 is the fourth tab, Account, so the quit happens from that tab.
		tapTab(3);
		first.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("Press back again to quit Mobo News", ShadowToast.getTextOfLatestToast());
		// The first back press only shows the toast and keeps the screen open.
		assertFalse(first.isFinishing());
		// what the rest of the process listens for stays registered; the screens' listeners go
		List<AppEvent> heard = new ArrayList<>();
		EventListener process = (event, data) -> heard.add(event);
		EventBus.register(AppEvent.GET_WEIXIN_ACCOUNT_INFO, process);
		first.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(first.isFinishing());
		// Quitting resets the reporter's account to the empty string.
		assertEquals("", StatisticsReporter.account);
		EventBus.fireEvent(AppEvent.GET_WEIXIN_ACCOUNT_INFO);
		// Unregistering before the count keeps this listener out of later tests, and the count of
		// 1 shows it survived the quit.
		EventBus.unregister(AppEvent.GET_WEIXIN_ACCOUNT_INFO, process);
		assertEquals(1, heard.size());
		// Ends the first activity so the next launch starts a fresh main screen in the same
		// process.
		close(first);

		launch();
		// The first child of viewpagertab holds one view per tab, so 4 means all tabs are back.
		assertEquals(4, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildCount());
		assertNotNull(AppLauncher.feedList(main.getWindow().getDecorView()));
		tapTab(3);
		// my_daytime_night lives on the Account tab, so isShown proves that tab was built and
		// selected.
		assertTrue(main.findViewById(R.id.my_daytime_night).isShown());
	}

	@Test
	public void theMainScreenClosedOnTheAccountTabStartsAgainToTheAccountTab() throws Exception {
		openAccountTab();
		// Closes the screen while the Account tab is selected.
		close(main);
		launch();
		tapTab(3);
		assertTrue(main.findViewById(R.id.my_daytime_night).isShown());
	}

	@Test
	public void theDayNightSwitchOnTheAccountTabRepaintsTheAppInNightModeAndBack() throws Exception {
		openAccountTab();
		// The first click turns night mode on and the second turns it off, so each pass checks one
		// state.
		for (boolean night : new boolean[]{true, false}) {
			main.findViewById(R.id.my_daytime_night).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The header's background follows the mode's white background color.
			assertEquals(main.getResources().getColor(night ? R.color.common_white_background_night : R.color.common_white_background),
					((ColorDrawable) main.findViewById(R.id.header).getBackground()).getColor());
			// The label names the mode that the next click switches to: day_mode while in night
			// mode.
			assertEquals(main.getString(night ? R.string.day_mode : R.string.night_mode),
					((TextView) main.findViewById(R.id.my_daytime_night_tv)).getText().toString());
		}
	}
}
