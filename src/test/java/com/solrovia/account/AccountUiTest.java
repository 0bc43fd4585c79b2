/*
 * Robolectric tests that open the account tab and drive three of its screens: the daily sign-in,
 * the activities list and a recharge. Each test taps views and then waits for the expected text,
 * activity or toast, and some check what the backend recorded.
 */
package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.ActionActivity;
import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.activity.TimesSquareActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Screens of the Account tab: the daily sign-in, the activities, and the recharge of the balance. */
public class AccountUiTest extends AppTestBase {

	@Test
	public void theSignInScreenSignsInOnceADayAndTheAccountTabShowsIt() throws Exception {
		openAccountTab();
		TimesSquareActivity sign = open(main.findViewById(R.id.my_sign_in), TimesSquareActivity.class);
		TextView button = sign.findViewById(R.id.sign_button);
		// The tap only means something once the screen shows the unsigned state, so the test waits
		// for that label first.
		waitFor(() -> sign.getString(R.string.sign_now).equals(button.getText().toString()));
		button.performClick();
		waitFor(() -> sign.getString(R.string.sign_checked_in).equals(button.getText().toString()));
		// After signing in, the button stays disabled, the month count reads one day, the backend
		// holds one sign day and the account tab's row shows checked in.
		assertFalse(button.isEnabled());
		assertEquals(sign.getString(R.string.sign_month_days, 1), ((TextView) sign.findViewById(R.id.sign_state)).getText().toString());
		assertEquals(1, user().signDays.size());
		assertEquals(sign.getString(R.string.sign_checked_in), ((TextView) main.findViewById(R.id.my_sign_in_title)).getText().toString());
	}

	@Test
	public void anActivityOfTheActivitiesListOpensItsPageWhichFetchesItsShareText() throws Exception {
		openAccountTab();
		ActionActivity actions = openRow(R.string.account_action, ActionActivity.class);
		ListView list = actions.findViewById(R.id.list);
		// Waits for the single activity the backend lists; its row is at position
		// getHeaderViewsCount() because header rows come first in the list's positions.
		waitFor(() -> adapter(list).getCount() == 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		SimpleWebViewActivity page = started(SimpleWebViewActivity.class);
		assertEquals(1, page.getIntent().getIntExtra(SimpleWebViewActivity.EXTRA_ACTIVITY_ID, 0));
		// The page URL is the test backend's base plus the invitation path, which shows ApiUrls
		// was pointed at that backend.
		assertEquals(backend.url() + "/page/invitefriends", page.getIntent().getStringExtra(SimpleWebViewActivity.EXTRA_URL));
		// The share button becomes clickable only after the page has fetched its share text.
		waitFor(() -> page.findViewById(R.id.rightBtn).isClickable());
	}

	@Test
	public void theRechargeFromTheMagicBeanScreenEndsUnpaid() throws Exception {
		PackageInfo alipay = new PackageInfo();
		// Registering a package under this name makes the payment app appear installed to the
		// recharge screen.
		alipay.packageName = "com.eg.android.AlipayGphone";
		openAccountTab();
		shadowOf(main.getPackageManager()).installPackage(alipay);
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		PayActivity pay = open(beans.findViewById(R.id.tv_recharge), PayActivity.class);
		// Picks the ten amount and then the payment row; nothing completes the payment, so the
		// screen shows its not-paid toast.
		pay.findViewById(R.id.pay_tv_ten).performClick();
		pay.findViewById(R.id.pay_rly_alipay).performClick();
		waitFor(() -> pay.getString(R.string.ipay_not_paid).equals(ShadowToast.getTextOfLatestToast()));
		close(pay);
		// Closing the screen unpaid must not report RESULT_OK to its caller.
		assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}
}
