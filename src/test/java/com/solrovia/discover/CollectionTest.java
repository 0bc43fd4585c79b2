/*
 * Covers collecting an article. After a tap on the article's page, the backend user's collection
 * holds the article, and the account tab's collection list shows it as its only row. A second test
 * holds the page's detail and comments requests until after the collect tap, then fails them, and
 * checks that the button can still be tapped.
 */
package com.solrovia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.solrovia.discover.activity.AccountCollectionActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/** Collecting an article on its page, and the collection list of the account tab. */
public class CollectionTest extends AppTestBase {

	@Test
	public void anArticleCollectedOnItsPageIsListedInTheCollection() throws Exception {
		launch();
		NewsDetailPlusActivity page = openArticle("Winter festival draws record crowds");
		page.findViewById(R.id.btn_collect).performClick();
		waitFor(() -> user().collects.contains(1002));
		close(page);

		tapTab(3);
		AccountCollectionActivity collection = open(main.findViewById(R.id.my_collect), AccountCollectionActivity.class);
		ListView list = collection.findViewById(R.id.list);
		// The adapter's count includes footer views, so rows have arrived only when the count goes
		// past them.
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		assertEquals(1, adapter(list).getCount());
		listWith(collection.getWindow().getDecorView(), "Winter festival draws record crowds");
	}

	@Test
	public void collectTappedBeforeTheArticleHasLoadedCanBeTappedAgain() throws Exception {
		// the page's detail and comments are answered only after the tap
		CountDownLatch tapped = new CountDownLatch(1);
		// Blocks the backend's handling for up to 20 seconds until the tap has been made, then
		// answers not found.
		Backend.Handler late = c -> {
			tapped.await(20, TimeUnit.SECONDS);
			throw new Backend.Fail(Backend.Fail.NOT_FOUND, "too late");
		};
		backend.on("/news/detail", late);
		backend.on("/news/comments", late);
		launch();
		tapRow(main.getWindow().getDecorView(), "Winter festival draws record crowds");
		View collect = started(NewsDetailPlusActivity.class).findViewById(R.id.btn_collect);
		collect.performClick();
		tapped.countDown();
		// A tap made while the article was still loading must not leave the button unclickable.
		assertTrue(collect.isClickable());
	}
}
