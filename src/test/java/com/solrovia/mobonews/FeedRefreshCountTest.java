package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrovia.discover.adapter.NewsAdapter;

import org.junit.Test;

/** The Discover feed's pull-down refresh: the new articles on top, and the header telling how many it brought. */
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
}
