/*
 * Drives the Discover tab's channel editor under Robolectric, then checks the tab strip against
 * the backend's channel list. The test opens the editor, taps channel items by their shown name to
 * move them in or out, and closes it. The idle helper advances the main looper in 50 ms steps, and
 * each tap is followed by a second of idling so the editor settles before the next step. The first
 * test matches every tab title to a backend channel by name or alias, then requires each page's
 * article rows to carry that channel's placeid. The second test appends 60 channels so most of the
 * editor's items lie below the screen.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.bean.NewsBean;

import org.junit.Test;

import java.time.Duration;

/** The channel editor of the Discover tab: channels moved in and out, then each tab shows its own channel, Jokes its jokes. */
public class ChannelEditorTest extends AppTestBase {

	/**
	 * For 1000 ms the loop runs 20 times, each advancing the looper clock 50 ms; a value under 50
	 * runs no step, and a remainder is dropped, so 1020 also gives 20 steps.
	 */
	private static void idle(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			// The short real sleep gives work on other threads time to post back before the looper
			// is advanced.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Taps the editor's item that shows the text. */
	private static void tap(RecyclerView grid, String text) throws InterruptedException {
		// Only children the RecyclerView has laid out are searched, so an item outside them ends
		// in the AssertionError below.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = grid.getChildAt(i).findViewById(R.id.channel_name);
			// Children without a channel_name view are skipped by the null check.
			if (name != null && name.getText().toString().equals(text)) {
				grid.getChildAt(i).performClick();
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no channel " + text + " in the editor");
	}

	@Test
	public void afterMovingJokesInAndTechOutEachTabShowsItsOwnChannelAndJokesOffersTheJokeEditor() throws Exception {
		launch();
		showDiscover();
		main.findViewById(R.id.tab_image).performClick();
		idle(1000);
		RecyclerView grid = main.findViewById(R.id.dragrecycleview);
		// Jokes is tapped before edit_state is clicked and Tech after it, and the final assertion
		// expects Jokes among the tabs and Tech gone.
		tap(grid, "Jokes");
		grid.findViewById(R.id.edit_state).performClick();
		tap(grid, "Tech");
		main.findViewById(R.id.close).performClick();
		idle(2000);

		// The tab views are the children of the first child of discovertab, in the same order as
		// the pager's pages.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.discovertab)).getChildAt(0);
		ViewPager pages = main.findViewById(R.id.viewpager);
		String titles = "";
		for (int i = 0; i < strip.getChildCount(); i++) {
			String title = ((TextView) strip.getChildAt(i).findViewById(R.id.custom_text)).getText().toString();
			titles += title + " ";
			// place stays 0 when no channel matches; the loop keeps the last match, so of two
			// channels sharing a name or alias the later placeid wins.
			int place = 0;
			for (Object channel : backend.store.data.getJSONArray("channels")) {
				JSONObject c = (JSONObject) channel;
				place = title.equals(c.getString("name")) || title.equals(c.getString("alias")) ? c.getIntValue("placeid") : place;
			}
			strip.getChildAt(i).performClick();
			waitFor(() -> AppLauncher.feedList(pages) != null);
			AbsListView rows = AppLauncher.feedList(pages);
			// Clicking the i-th tab must make page i current, tying strip order to pager order.
			assertEquals(i, pages.getCurrentItem());
			for (int row = 0; row < rows.getCount(); row++) {
				// Rows that are not NewsBean are skipped, so only article rows must carry the
				// channel's placeid.
				if (rows.getItemAtPosition(row) instanceof NewsBean) {
					assertEquals(title + "'s rows", place, ((NewsBean) rows.getItemAtPosition(row)).placeId);
				}
			}
		}
		// The joined titles also serve as the failure message, showing every tab that was found.
		assertTrue(titles, titles.contains("Jokes ") && !titles.contains("Tech "));

		View jokes = openChannel("Jokes").getView();
		ListView list = jokes.findViewById(R.id.list);
		String rows = rowsText(list);
		assertTrue(rows, rows.contains("Because he didn't get arrays.") && rows.contains("My cat walked across the keyboard and fixed the bug."));
		// View type 0 is the jokes' row kind.
		assertEquals(0, ((NewsAdapter) adapter(list)).getItemViewType(0));
		open(jokes.findViewById(R.id.image_btn), EditJokeActivity.class);
	}

	@Test
	public void aChannelTakenOutOfManyWhileTheOtherChannelsAreOffScreenLeavesTheTabs() throws Exception {
		// so many channels that the editor's title of the other channels is below the screen
		for (int i = 1; i <= 60; i++) {
			// Channels 9101 to 9160 are appended before launch, so the app receives them with the
			// others.
			backend.store.data.getJSONArray("channels").add(new JSONObject().fluentPut("placeid", 9100 + i).fluentPut("name", "Channel " + i));
		}
		launch();
		showDiscover();
		main.findViewById(R.id.tab_image).performClick();
		idle(1000);
		RecyclerView grid = main.findViewById(R.id.dragrecycleview);
		// Edit mode is turned on first here, and Tech is the only item tapped.
		grid.findViewById(R.id.edit_state).performClick();
		tap(grid, "Tech");
		main.findViewById(R.id.close).performClick();
		idle(2000);

		// Channel 60, the last appended, must still be a tab after Tech was removed.
		String tabs = text(main.findViewById(R.id.discovertab));
		assertTrue(tabs, tabs.contains("Channel 60\n") && !tabs.contains("Tech\n"));
	}
}
