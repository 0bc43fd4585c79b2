package com.solrovia.commonlib.base;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.MoneyRecord;
import com.solrovia.commonlib.R;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

import backend.Store;

/** The magic bean screen's income and expenditure lists, paged as they scroll, from the account tab. */
public class IncomePagingTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	private static BaseListAdapter<MoneyRecord, ?> rows(ListView list) {
		return (BaseListAdapter<MoneyRecord, ?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theIncomeListLoadsItsFirstPageThenTheSecondAtTheEndBesideTheExpenditure() throws Exception {
		launch();
		Store.User user = backend.store.users.get(AccountManager.getAccount().account);
		user.addScore(-10, "Exchange");
		for (int i = 1; i <= 15; i++) {
			user.addScore(i, "Read " + i);
		}
		tab(3);
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		ListView income = (ListView) beans.findViewById(R.id.view_pager).findViewById(R.id.list);
		waitFor(() -> rows(income).getCount() == 10);
		assertEquals("Read 15", rows(income).getItem(0).Title);
		waitFor(() -> {
			income.scrollListBy(income.getHeight());
			return rows(income).getCount() > 10;
		});
		assertEquals(15, rows(income).getCount());
		assertEquals("Read 1", rows(income).getItem(14).Title);

		ListView expenditure = (ListView) listWith(beans.findViewById(R.id.view_pager), "Exchange");
		assertEquals(1, rows(expenditure).getCount());
		assertEquals("1.1", ((TextView) beans.findViewById(R.id.tv_balance_value)).getText().toString());
	}
}
