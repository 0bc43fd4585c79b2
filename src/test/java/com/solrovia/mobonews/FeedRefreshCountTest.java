package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.Backend;

/** The Discover feed's pull-down refresh tells how many new articles it brought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedRefreshCountTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void tearDown() {
		// the channels' merged feeds live as long as the process; the next test's backend is a new one
		NewsDataCache.getInstance().clear();
		backend.stop();
	}

	/** Brings the Discover tab to front: the guidance popup after the automatic login may have moved to the video tab. */
	static void showDiscover(MainActivity main) {
		if (((ViewPager) main.findViewById(R.id.mainactivity_viewpager)).getCurrentItem() != 0) {
			((ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(0)
					.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Drags the Discover feed down by 200 dp and lets go, then waits until the refresh has ended; returns the list's header text. */
	static String pullDown(MainActivity main) throws InterruptedException {
		showDiscover(main);
		NewPullDownListView pull = (NewPullDownListView) AppLauncher.feedList(main.getWindow().getDecorView()).getParent();
		float drag = 200 * main.getResources().getDisplayMetrics().density;
		long time = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int step = 1; step <= 10; step++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE, 10, 10 + drag * step / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 10, 10 + drag, 0));
		TextView header = (TextView) pull.getChildAt(0);
		for (int i = 0; i < 1000 && !header.getText().toString().contains("found"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return header.getText().toString();
	}

	@Test
	public void aPullDownThatBringsOneNewArticleSaysItFoundOne() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		JSONObject article = (JSONObject) backend.store.article(1001).clone();
		article.put("id", 2101);
		article.put("title", "Late news: the harbour bridge reopens");
		article.put("time", "2026-12-31 23:00");
		backend.store.articles.put(2101, article);

		assertEquals(main.getString(R.string.mobo_send_refresh, main.getString(R.string.app_name), "1"), pullDown(main));
	}
}
