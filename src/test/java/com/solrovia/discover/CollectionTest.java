package com.solrovia.discover;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.discover.activity.AccountCollectionActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** Collecting an article on its page, and the collection list of the account tab. */
public class CollectionTest extends AppTestBase {

	@Test
	public void anArticleCollectedOnItsPageIsListedInTheCollection() throws Exception {
		launch();
		tapRow(main.getWindow().getDecorView(), "Winter festival draws record crowds");
		NewsDetailPlusActivity page = started(NewsDetailPlusActivity.class);
		waitFor(() -> ((TextView) page.findViewById(R.id.detail_title)).getText().length() > 0);
		page.findViewById(R.id.btn_collect).performClick();
		waitFor(() -> backend.store.users.get(AccountManager.getAccount().account).collects.contains(1002));
		page.finish();

		tab(3);
		AccountCollectionActivity collection = open(main.findViewById(R.id.my_collect), AccountCollectionActivity.class);
		ListView list = collection.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		listWith(collection.getWindow().getDecorView(), "Winter festival draws record crowds");
	}
}
