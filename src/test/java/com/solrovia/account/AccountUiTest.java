package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.ActionActivity;
import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.activity.SystemMessageActivity;
import com.solrovia.account.activity.WithdrawalsActivity;
import com.solrovia.account.bean.CashAmountBean;
import com.solrovia.account.business.WxinCashBackJSObject;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountItem;
import com.solrovia.account.usertask.TaskHallActivity;
import com.solrovia.commonlib.LocalConfigStore;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class AccountUiTest extends AccountUiTestBase {

	@Test
	public void aLoginInTheLoginScreenChangesTheTabHeaderAndRowsOpenTheirScreens() throws Exception {
		register("alice", "secret");
		logout();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccountFragment()).commitNow();
		final TextView name = (TextView) host.findViewById(R.id.user_name);
		assertEquals(host.getString(R.string.user_not_login), name.getText().toString());

		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("alice");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_submit).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_submit).performClick();
		await(login::isFinishing);
		assertEquals("alice", name.getText().toString());
		assertTrue(((TextView) host.findViewById(R.id.user_id)).getText().toString().endsWith("alice"));

		ListView list = (ListView) host.findViewById(R.id.account_listview);
		assertEquals(TaskHallActivity.class.getName(), clickRow(host, list, R.string.mission_magic_bean));
		assertEquals(SystemMessageActivity.class.getName(), clickRow(host, list, R.string.my_sysmsg));
		assertEquals(ActionActivity.class.getName(), clickRow(host, list, R.string.account_action));
	}

	private static String clickRow(Activity host, ListView list, int strId) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((AccountItem) list.getItemAtPosition(i)).strId == strId) {
				list.performItemClick(null, i, i);
				return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
			}
		}
		throw new AssertionError("no row");
	}

	@Test
	public void theMagicBeanTabsListIncomeAndExpenditure() throws Exception {
		register("alice", "secret");
		Store.User alice = backend.store.users.get("alice");
		alice.addScore(30, "Red bag");
		alice.addScore(-10, "Exchange");
		MyMagicBeanActivity beans = Robolectric.buildActivity(MyMagicBeanActivity.class).setup().visible().get();
		final ListView income = find(beans.findViewById(R.id.view_pager), ListView.class).get(0);
		final ListView expenditure = find(beans.findViewById(R.id.view_pager), ListView.class).get(1);
		await(() -> rows(income).getCount() == 1 && rows(expenditure).getCount() == 1);
		assertEquals("Red bag", text(income, R.id.tv_name));
		assertEquals("30", text(income, R.id.tv_value));
		assertEquals("Exchange", text(expenditure, R.id.tv_name));
		await(() -> ((TextView) beans.findViewById(R.id.tv_balance_value)).length() > 0);
		assertEquals("0.2", ((TextView) beans.findViewById(R.id.tv_balance_value)).getText().toString());
	}

	private static String text(ListView list, int id) {
		return ((TextView) rows(list).getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aWithdrawalOverTheBalanceOrUnboundIsRefusedAndOneWithinItIsRecorded() throws Exception {
		register("alice", "secret");
		final Store.User alice = backend.store.users.get("alice");
		alice.addScore(300, "Task");
		CashAmountBean tiers = new CashAmountBean();
		tiers.initDataFromJson(new JSONArray("[{\"Name\":\"1\",\"Value\":\"1\"},{\"Name\":\"5\",\"Value\":\"5\"}]"));
		new LocalConfigStore(context).save("/cash_amount_file_new/", tiers);

		withdraw(3.0);
		Thread.sleep(300);
		assertEquals("nothing bound", 300, alice.score());
		AccountManager.getAccount().wx = "alice_wx";
		withdraw(0.5);
		Thread.sleep(300);
		assertEquals(300, alice.score());
		withdraw(3.0);
		await(() -> alice.score() == 200);
		assertEquals(2, alice.money.get(0).getIntValue("type"));
	}

	private void withdraw(double balance) {
		Activity screen = Robolectric.buildActivity(WithdrawalsActivity.class,
				new Intent(context, WithdrawalsActivity.class).putExtra("balance", balance)).setup().get();
		screen.findViewById(R.id.tv_wechat_cash).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_cash).performClick();
	}

	@Test
	public void thePayScreenEndsUnpaid() throws Exception {
		register("alice", "secret");
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(context.getPackageManager()).installPackage(alipay);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(context, PayActivity.class).putExtra("from", PayActivity.FROM_SOURCE_FIVE)).setup().get();
		pay.findViewById(R.id.pay_tv_ten).performClick();
		pay.findViewById(R.id.pay_rly_alipay).performClick();
		await(() -> context.getString(R.string.ipay_not_paid).equals(ShadowToast.getTextOfLatestToast()));
		pay.finish();
		assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void aPhoneBoundFromTheWebPageTellsThePageToHandOutItsRedBag() throws Exception {
		register("alice", "secret");
		backend.store.codes.put("13800000000", "123456");
		SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, new Intent(context,
				SimpleWebViewActivity.class).putExtra(SimpleWebViewActivity.EXTRA_URL, backend.url() + "/page/share")).setup().get();
		new WxinCashBackJSObject(web, null, -1, -1).bindMobile();
		final PhoneBoundActivity phone = Robolectric.buildActivity(PhoneBoundActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
		((EditText) phone.findViewById(R.id.bound_mobile)).setText("13800000000");
		((EditText) phone.findViewById(R.id.bound_code)).setText("123456");
		phone.findViewById(R.id.bound_submit).performClick();
		await(phone::isFinishing);
		WebView view = find(web.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("javascript:ReceiveBag()", shadowOf(view).getLastLoadedUrl());
	}
}
