package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.CityInfo;
import com.solrovia.discover.adapter.NewsAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** The Discover channels from the app's start: the subscriptions channel, the local one with no city, and the rows of every kind. */
public class DiscoverChannelsTest extends AppTestBase {

	@Test
	public void theSubscriptionsChannelShowsTheNewestArticleOfEachSubscription() throws Exception {
		launch();
		ListView subscriptions = openChannel("Subscriptions").getView().findViewById(R.id.list);
		waitFor(() -> rowsText(subscriptions).contains("Tech Weekly"));
		String rows = rowsText(subscriptions);
		assertTrue(rows, rows.contains("Daily Metro") && rows.contains("Night market returns to the old town"));
		assertTrue(rows, rows.contains("A phone battery that lasts a week"));
	}

	@Test
	public void withTheLocalChannelUnnamedAndNoCityLocatedTheChannelsAfterItAreTheOnesSelected() throws Exception {
		for (Object channel : backend.store.data.getJSONArray("channels")) {
			if ("native".equals(((JSONObject) channel).getString("name"))) {
				((JSONObject) channel).put("alias", "");
			}
		}
		CityInfo.locationCity = "";
		launch();
		openChannel("Apps");
		assertEquals("Apps", CustomTabManager.currentTab.name);
		// a jump to a channel by its place, as a red bag's makes
		EventBus.fireEvent(AppEvent.DISCOVER_TAB_CHANGE, new Intent().putExtra("tabPlaceId", 1500));
		ViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals("Subscriptions", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
	}

	@Test
	public void theChannelsDrawARowOfEachKindWithItsTopLineCardAndAd() throws Exception {
		launch();
		Set<Integer> kinds = new TreeSet<>();
		ListView list = null;
		for (String channel : new String[]{"Headlines", "Tech", "Video", "Local"}) {
			ListView page = openChannel(channel).getView().findViewById(R.id.list);
			waitFor(() -> page.getAdapter() != null && adapter(page).getCount() > 0);
			list = page;
			NewsAdapter rows = adapter(list);
			for (int i = 0; i < rows.getCount(); i++) {
				// each row shows its article's title, but the local channel's header (kind 8), which offers the refresh
				String shown = text(rows.getView(i, null, list));
				assertTrue(shown, rows.getItemViewType(i) == 8 || shown.contains(rows.getItem(i).title));
				kinds.add(rows.getItemViewType(i));
			}
		}
		// every kind but the jokes' (kind 0, in their own channel)
		assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)), kinds);

		String rows = text(list);
		for (String shown : new String[]{main.getString(R.string.discover_refresh_here), "Hot", "12 comments", "Around town",
				"Metro line 9 extension on schedule", "Sponsored: a weekend at the Harbour Hotel"}) {
			assertTrue(shown + " in " + rows, rows.contains(shown));
		}
	}
}
