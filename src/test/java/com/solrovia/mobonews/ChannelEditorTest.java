package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.discover.bean.NewsBean;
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

/** The channel editor of the Discover tab: channels moved in and out, then each tab shows its own channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelEditorTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void tearDown() {
		NewsDataCache.getInstance().clear();
		backend.stop();
	}

	private static void idle(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Taps the editor's item that shows the text. */
	private static void tap(RecyclerView grid, String text) throws InterruptedException {
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = grid.getChildAt(i).findViewById(R.id.channel_name);
			if (name != null && name.getText().toString().equals(text)) {
				grid.getChildAt(i).performClick();
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no channel " + text + " in the editor");
	}

	@Test
	public void afterMovingJokesInAndTechOutEachTabShowsItsOwnChannel() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		FeedRefreshCountTest.showDiscover(main);
		main.findViewById(R.id.tab_image).performClick();
		idle(1000);
		RecyclerView grid = main.findViewById(R.id.dragrecycleview);
		tap(grid, "Jokes");
		grid.findViewById(R.id.edit_state).performClick();
		tap(grid, "Tech");
		main.findViewById(R.id.close).performClick();
		idle(2000);

		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.discovertab)).getChildAt(0);
		ViewPager pages = main.findViewById(R.id.viewpager);
		String titles = "";
		for (int i = 0; i < strip.getChildCount(); i++) {
			String title = ((TextView) strip.getChildAt(i).findViewById(R.id.custom_text)).getText().toString();
			titles += title + " ";
			int place = 0;
			for (Object channel : backend.store.data.getJSONArray("channels")) {
				JSONObject c = (JSONObject) channel;
				place = title.equals(c.getString("name")) || title.equals(c.getString("alias")) ? c.getIntValue("placeid") : place;
			}
			strip.getChildAt(i).performClick();
			AbsListView rows = null;
			for (int wait = 0; wait < 200 && (rows = AppLauncher.feedList(pages)) == null; wait++) {
				idle(50);
			}
			assertEquals(i, pages.getCurrentItem());
			assertNotNull(title + " shows no rows", rows);
			for (int row = 0; row < rows.getCount(); row++) {
				if (rows.getItemAtPosition(row) instanceof NewsBean) {
					assertEquals(title + "'s rows", place, ((NewsBean) rows.getItemAtPosition(row)).placeId);
				}
			}
		}
		assertTrue(titles, titles.contains("Jokes ") && !titles.contains("Tech "));
	}
}
