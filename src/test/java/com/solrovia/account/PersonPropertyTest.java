/*
 * Robolectric tests of the property screen: its four-row wallet list, and its reload after a paid
 * recharge, where the test drives the activity lifecycle by hand.
 */
package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;

/** The property screen of the account tab: what the user's wallet holds. */
public class PersonPropertyTest extends AppTestBase {

	/**
	 * Renders the row anew through the adapter and joins its name and value with a space, e.g. the
	 * integral label followed by " 250".
	 */
	private static String value(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_name)).getText() + " " + ((TextView) view.findViewById(R.id.tv_value)).getText();
	}

	@Test
	public void thePropertyScreenListsTheWallet() throws Exception {
		openAccountTab();
		// 250 points show as 2.5 in the balance row, the score divided by 100, and as 250 in the
		// integral and today's income rows.
		user().addScore(250, "Task");
		PersonPropertyActivity property = open(main.findViewById(R.id.my_property), PersonPropertyActivity.class);
		ListView list = property.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.GONE, property.findViewById(R.id.loadingview).getVisibility());
		assertEquals(property.getString(R.string.my_magic_bean) + " 2.5", value(list, 0));
		assertEquals(property.getString(R.string.property_integral) + " 250", value(list, 2));
		assertEquals(property.getString(R.string.property_today_income) + " 250", value(list, 3));
	}

	@Test
	public void aPaidRechargeReloadsTheWalletOnReturn() throws Exception {
		openAccountTab();
		PersonPropertyActivity property = open(main.findViewById(R.id.my_property), PersonPropertyActivity.class);
		ListView list = property.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		PayActivity pay = open(property.findViewById(R.id.property_recharge), PayActivity.class);
		// Pauses and stops the property screen while pay is on top, as Android would, so that its
		// return path runs later.
		android.callActivityOnPause(property);
		android.callActivityOnStop(property);
		// the pay service, which has no stand-in that pays, credits the account and tells the app
		user().addScore(1000, "Recharge");
		EventBus.fireEvent(AppEvent.APY_SUCCESS);
		close(pay);
		android.callActivityOnRestart(property);
		android.callActivityOnStart(property);
		// Delivers pay's result before onResume, the order Android uses when returning to an
		// activity.
		shadowOf(property).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		android.callActivityOnResume(property);
		waitFor(() -> property.findViewById(R.id.loadingview).getVisibility() == View.GONE);
		// After the reload the balance row shows the score divided by 100.0; e.g. a score of 1000
		// reads "10.0".
		assertEquals(property.getString(R.string.my_magic_bean) + " " + user().score() / 100.0, value(list, 0));
	}
}
