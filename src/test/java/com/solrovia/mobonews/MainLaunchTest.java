/*
 * Launches MainActivity through the shared test base and checks the main screen: the splash gone,
 * four bottom tabs, and a feed naming the backend's publishers. Tab taps are checked against the
 * ViewPager's current item. A backend channel added after launch must reach CustomTabManager only
 * when the current tab is tapped again. endProcess followed by launch or start mimics the next app
 * start. There the splash image and its countdown button come before the tab layout exists,
 * whether skipped or left to count down after a failed config request.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/** The launcher: its splash, the main screen's tabs and first feed page, and the splash image at the next start. */
public class MainLaunchTest extends AppTestBase {

	@Test
	public void theLauncherGoesThroughTheSplashToFourTabsAndTheFirstFeedPage() throws Exception {
		launch();
		View splash = main.findViewById(R.id.loadingView);
		// The splash may be removed from the layout or only hidden; either passes.
		assertTrue("splash still shown", splash == null || !splash.isShown());

		// The four tab views are the children of the first child of viewpagertab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		String[] labels = {"Discover", "Video", "Reader", "Account"};
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_text)).getText().toString());
		}

		AbsListView feed = AppLauncher.feedList(main.getWindow().getDecorView());
		assertNotNull("no feed rows", feed);
		// the guidance popup after the automatic login may have moved to the video tab
		assertTrue(feed.getCount() >= 2);
		// (?s) lets .* cross line breaks, so any one publisher name anywhere in the visible rows'
		// text passes.
		String text = AppLauncher.visibleText(feed, new StringBuilder());
		assertTrue(text, text.matches("(?s).*(Daily Metro|Culture Desk|Photo Desk|Science Desk|Video Desk).*"));
	}

	@Test
	public void tappingAnotherTabSwitchesToItAndTappingTheCurrentTabRefreshesIt() throws Exception {
		launch();
		// the server's channels change under a new version: a switch leaves them, a tap on the current tab fetches them
		backend.store.data.getJSONArray("channels").add(new JSONObject().fluentPut("placeid", 1600).fluentPut("name", "Sports"));
		// The channel is added and the tabs version raised after launch, so the app has not seen
		// either yet.
		backend.store.data.getJSONObject("tabs").put("ver", "2");
		ViewPager pager = (ViewPager) main.findViewById(R.id.mainactivity_viewpager);
		tapTab(3);
		assertEquals(3, pager.getCurrentItem());
		tapTab(0);
		assertEquals(0, pager.getCurrentItem());
		waitFor(() -> AppLauncher.feedList(main.getWindow().getDecorView()) != null);
		// Switching tabs alone must not fetch the new channel, so placeid 1600 is still unknown.
		assertNull(CustomTabManager.getTabByPlaceId(main, 1600));
		// A second tap on the already current tab is what fetches the changed channels.
		tapTab(0);
		waitFor(() -> CustomTabManager.getTabByPlaceId(main, 1600) != null);
		// kept for the next start, which shows them
		endProcess();
		launch();
		assertNotNull(withText(main.findViewById(R.id.discovertab), "Sports"));
	}

	@Test
	public void theNextStartShowsTheSplashImageWithItsCountdownAndSkipOpensTheTabs() throws Exception {
		launch();
		endProcess();
		// A null intent starts MainActivity as a fresh start after the process ended.
		MainActivity next = start(MainActivity.class, null);
		Button skip = (Button) next.findViewById(R.id.btn_countdown);
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, next.findViewById(R.id.splash_image_id).getVisibility());
		// The countdown shows 3 first, and the tab layout is not inflated while the splash is up.
		assertEquals(next.getString(R.string.countdown_3, "3"), skip.getText().toString());
		assertNull(next.findViewById(R.id.viewpagertab));

		skip.performClick();
		// Idling after skip lets the main layout be inflated before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, next.findViewById(R.id.loadingView).getVisibility());
		assertNotNull(next.findViewById(R.id.viewpagertab));
	}

	@Test
	public void aFailedSplashConfigRequestLeavesTheSplashImageToItsCountdown() throws Exception {
		// the splash config is asked for at every start
		backend.store.data.getJSONObject("sdk").put("1017", "0");
		launch();
		endProcess();
		AtomicBoolean asked = new AtomicBoolean();
		// Returning null makes the splash config request fail, while the flag records that it was
		// made.
		backend.on("/config/splash", call -> {
			asked.set(true);
			return null;
		});
		MainActivity next = start(MainActivity.class, null);
		Button skip = (Button) next.findViewById(R.id.btn_countdown);
		// The countdown must still reach 2 after the failed request, with the splash image shown.
		waitFor(() -> asked.get() && skip.getText().toString().equals(next.getString(R.string.countdown_3, "2")));
		assertEquals(View.VISIBLE, next.findViewById(R.id.splash_image_id).getVisibility());
		assertNull(next.findViewById(R.id.viewpagertab));

		// When the countdown ends the tab layout appears without any tap.
		waitFor(() -> next.findViewById(R.id.viewpagertab) != null);
	}
}
