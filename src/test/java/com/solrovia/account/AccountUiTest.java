package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.account.activity.ActionActivity;
import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.activity.SystemMessageActivity;
import com.solrovia.account.activity.WithdrawalsActivity;
import com.solrovia.account.business.WxinCashBackJSObject;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.usertask.TaskHallActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** The account tab and the screens it leads to, from the app's start. */
public class AccountUiTest extends AppTestBase {

	/** The user the app logged in automatically at its start. */
	private Store.User user() {
		return backend.store.users.get(AccountManager.getAccount().account);
	}

	@Test
	public void withoutAnAutomaticLoginTheLoginScreenLogsInAndTheRowsOpenTheirScreens() throws Exception {
		backend.store.register("alice", "secret");
		backend.on("/user/autologin", c -> {
			throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no device logins today");
		});
		launch();
		tab(3);
		TextView name = main.findViewById(R.id.user_name);
		assertEquals(main.getString(R.string.user_not_login), name.getText().toString());

		UserLoginActivity login = open(main.findViewById(R.id.head_user_info), UserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_account)).setText("alice");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_submit).performClick();
		waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_submit).performClick();
		waitFor(login::isFinishing);
		waitFor(() -> "alice".equals(name.getText().toString()));
		assertTrue(((TextView) main.findViewById(R.id.user_id)).getText().toString().endsWith("alice"));

		tapRow(main.getWindow().getDecorView(), main.getString(R.string.mission_magic_bean));
		started(TaskHallActivity.class);
		tapRow(main.getWindow().getDecorView(), main.getString(R.string.my_sysmsg));
		started(SystemMessageActivity.class);
		tapRow(main.getWindow().getDecorView(), main.getString(R.string.account_action));
		started(ActionActivity.class);
	}

	@Test
	public void theRechargeFromTheMagicBeanScreenEndsUnpaid() throws Exception {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		launch();
		shadowOf(main.getPackageManager()).installPackage(alipay);
		tab(3);
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		PayActivity pay = open(beans.findViewById(R.id.tv_recharge), PayActivity.class);
		pay.findViewById(R.id.pay_tv_ten).performClick();
		pay.findViewById(R.id.pay_rly_alipay).performClick();
		waitFor(() -> pay.getString(R.string.ipay_not_paid).equals(ShadowToast.getTextOfLatestToast()));
		pay.finish();
		assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void aPhoneBoundFromTheInvitationPageTellsThePageToHandOutItsRedBag() throws Exception {
		launch();
		tab(3);
		tapRow(main.getWindow().getDecorView(), main.getString(R.string.account_write_invitation_code));
		SimpleWebViewActivity web = started(SimpleWebViewActivity.class);
		WebView view = find(web.getWindow().getDecorView(), WebView.class);
		// the page's script asks the app to bind a phone
		((WxinCashBackJSObject) shadowOf(view).getJavascriptInterface("android")).bindMobile();
		PhoneBoundActivity phone = started(PhoneBoundActivity.class);
		((EditText) phone.findViewById(R.id.bound_mobile)).setText("13800000000");
		phone.findViewById(R.id.bound_get_code).performClick();
		waitFor(() -> backend.store.codes.containsKey("13800000000"));
		((EditText) phone.findViewById(R.id.bound_code)).setText(backend.store.codes.get("13800000000"));
		phone.findViewById(R.id.bound_submit).performClick();
		waitFor(phone::isFinishing);
		assertEquals("javascript:ReceiveBag()", shadowOf(view).getLastLoadedUrl());
	}
}
