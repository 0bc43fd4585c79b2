package com.solrovia.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** The property screen of the account tab: what the user's wallet holds. */
public class PersonPropertyTest extends AppTestBase {

	private static String value(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_name)).getText() + " " + ((TextView) view.findViewById(R.id.tv_value)).getText();
	}

	@Test
	public void thePropertyScreenListsTheWallet() throws Exception {
		openAccountTab();
		user().addScore(250, "Task");
		PersonPropertyActivity property = open(main.findViewById(R.id.my_property), PersonPropertyActivity.class);
		ListView list = property.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.GONE, property.findViewById(R.id.loadingview).getVisibility());
		assertEquals(property.getString(R.string.my_magic_bean) + " 2.5", value(list, 0));
		assertEquals(property.getString(R.string.property_integral) + " 250", value(list, 2));
		assertEquals(property.getString(R.string.property_today_income) + " 250", value(list, 3));
	}
}
