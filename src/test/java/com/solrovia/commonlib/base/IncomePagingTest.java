/*
 * Seeds the backend user with one expense and fifteen incomes, then opens the magic bean screen
 * from the account tab. It checks that the income list shows ten rows newest first, and all
 * fifteen after scrolling to the end, ending with the oldest. It also checks that the expenditure
 * list beside it holds only the exchange record.
 */
package com.solrovia.commonlib.base;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.model.MoneyRecord;
import com.solrovia.commonlib.R;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

import backend.Store;

/** The magic bean screen's income and expenditure lists, paged as they scroll, from the account tab. */
public class IncomePagingTest extends AppTestBase {

	@Test
	public void theIncomeListLoadsItsFirstPageThenTheSecondAtTheEndBesideTheExpenditure() throws Exception {
		launch();
		Store.User user = user();
		// The negative score is the one record expected in the other list, the expenditure one.
		user.addScore(-10, "Exchange");
		for (int i = 1; i <= 15; i++) {
			user.addScore(i, "Read " + i);
		}
		tapTab(3);
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		ListView income = (ListView) beans.findViewById(R.id.view_pager).findViewById(R.id.list);
		waitFor(() -> income.getAdapter() != null && adapter(income).getCount() == 10);
		BaseListAdapter<MoneyRecord, ?> rows = adapter(income);
		assertEquals("Read 15", rows.getItem(0).Title);
		// Scrolls one list height on each poll until the second page arrives; with fifteen records
		// it adds the remaining five.
		waitFor(() -> {
			income.scrollListBy(income.getHeight());
			return rows.getCount() > 10;
		});
		assertEquals(15, rows.getCount());
		assertEquals("Read 1", rows.getItem(14).Title);

		assertEquals(1, adapter(listWith(beans.findViewById(R.id.view_pager), "Exchange")).getCount());
		assertEquals("1.1", ((TextView) beans.findViewById(R.id.tv_balance_value)).getText().toString());
	}
}
