package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.bean.NewsBean;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The Discover feed's pull-down refresh: the new articles on top, the header telling how many it brought, and the page after. */
public class FeedRefreshCountTest extends AppTestBase {

	@Test
	public void aPullDownPutsTheOneNewArticleOnTopOfWhatTheFeedShowedAndSaysItFoundOne() throws Exception {
		launch();
		NewsAdapter rows = adapter(listWith(main.getWindow().getDecorView(), "City opens a new riverside park"));
		assertEquals(5, rows.getCount());
		addArticle(2101, "Late news: the harbour bridge reopens", "2026-12-31 23:00");
		backend.store.articles.remove(1005);

		assertEquals(main.getString(R.string.mobo_send_refresh, main.getString(R.string.app_name), "1"), pullDown());
		assertEquals(6, rows.getCount());
		assertEquals(2101, rows.getItem(0).id);
		// what the feed showed stays below, the last of it marked as where the previous refresh ended
		assertEquals(1005, rows.getItem(5).id);
		assertTrue(rows.getItem(5).isLastRefresh && !rows.getItem(1).isLastRefresh);
	}

	@Test
	public void thePageAfterAPullDownRepeatsNoRowTheFeedShows() throws Exception {
		for (int i = 1; i <= 6; i++) {
			addArticle(3000 + i, "Archive story number " + i, "2026-12-0" + i + " 08:00");
		}
		launch();
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "City opens a new riverside park");
		NewsAdapter rows = adapter(list);
		addArticle(2101, "Late news: the harbour bridge reopens", "2026-12-31 23:00");
		pullDown();
		// the fresh page of eight, and below it the oldest row shown before
		assertEquals(9, rows.getCount());

		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return rows.getCount() > 9;
		});
		Set<Integer> ids = new HashSet<>();
		for (NewsBean row : rows.getData()) {
			ids.add(row.id);
		}
		// the three older rows, once each
		assertEquals(12, rows.getCount());
		assertEquals(12, ids.size());
	}
}
