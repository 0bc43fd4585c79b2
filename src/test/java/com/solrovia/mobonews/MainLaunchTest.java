package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.mobonews.main.SplashAdActivity;
import com.solrovia.stats.StatisticsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainLaunchTest {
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

	@Test
	public void theLauncherGoesThroughTheSplashToFourTabsAndTheFirstFeedPageAndBackTwiceQuits() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		View screen = main.getWindow().getDecorView();
		View splash = main.findViewById(R.id.loadingView);
		assertTrue("splash still shown", splash == null || !splash.isShown());

		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		String[] labels = {"Discover", "Video", "Reader", "Account"};
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_text)).getText().toString());
		}

		AbsListView feed = AppLauncher.feedList(screen);
		assertNotNull("no feed rows", feed);
		// the guidance popup after the automatic login may have moved to the video tab
		assertTrue(feed.getCount() >= 2);
		String text = AppLauncher.visibleText(feed, new StringBuilder());
		assertTrue(text, text.matches("(?s).*(Daily Metro|Culture Desk|Photo Desk|Science Desk|Video Desk).*"));

		// back twice quits; what the rest of the process listens for stays registered
		final List<AppEvent> heard = new ArrayList<>();
		EventBus.register(AppEvent.GET_WEIXIN_ACCOUNT_INFO, new EventListener() {
			@Override
			public void onEvent(AppEvent event, Intent data) {
				heard.add(event);
			}
		});
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals("", StatisticsReporter.account);
		EventBus.fireEvent(AppEvent.GET_WEIXIN_ACCOUNT_INFO);
		assertEquals(1, heard.size());
	}

	private static void tap(ViewGroup tabs, int index) {
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingAnotherTabSwitchesToItAndTappingTheCurrentTabRefreshesIt() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		final AtomicInteger tabConfigs = new AtomicInteger();
		backend.on("/config/tabs", c -> {
			tabConfigs.incrementAndGet();
			return Backend.ok(null);
		});
		ViewPager pager = (ViewPager) main.findViewById(R.id.mainactivity_viewpager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tap(tabs, 3);
		assertEquals(3, pager.getCurrentItem());
		tap(tabs, 0);
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < 500 && AppLauncher.feedList(main.getWindow().getDecorView()) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, tabConfigs.get());
		tap(tabs, 0);
		for (int i = 0; i < 500 && tabConfigs.get() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, tabConfigs.get());
	}

	@Test
	public void theSplashAdOnReturnClosesWhenTheAdPluginHasNoAd() {
		AdBean ad = new AdBean();
		ad.adId = "a1";
		ad.adSource = 4;
		ad.adshowplace = 1;
		AdCacheManager.getInstance(RuntimeEnvironment.getApplication()).setSelectedAd(ad);
		SplashAdActivity splash = Robolectric.setupActivity(SplashAdActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theNextStartShowsTheSplashImageWithItsCountdownAndSkipOpensTheTabs() throws Exception {
		AppLauncher.launch(backend).finish();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button skip = (Button) main.findViewById(R.id.btn_countdown);
		for (int i = 0; i < 50 && skip.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.splash_image_id).getVisibility());
		assertEquals(main.getString(R.string.countdown_3, "3"), skip.getText().toString());
		assertNull(main.findViewById(R.id.viewpagertab));

		skip.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.loadingView).getVisibility());
		assertNotNull(main.findViewById(R.id.viewpagertab));
	}
}
