package com.solrovia.discover;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.solrovia.discover.activity.AccountCollectionActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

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
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		assertEquals(1, adapter(list).getCount());
		listWith(collection.getWindow().getDecorView(), "Winter festival draws record crowds");
	}
}
