package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrovia.account.activity.WithdrawalsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding WeChat, as a withdrawal asks of an account with nothing bound, tells the user WeChat is not installed. */
public class WeixinBindTest extends LaunchTestBase {

	@Test
	public void aWithdrawalWithNothingBoundAsksToBindWeixinWhichIsNotInstalled() throws Exception {
		WithdrawalsActivity withdrawals = openWithdrawals(300);
		withdrawals.findViewById(R.id.tv_wechat_cash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cash).performClick();
		assertTrue(ShadowToast.showedToast(withdrawals.getString(R.string.please_bind_wx_and_mobile)));
		assertEquals(withdrawals.getString(R.string.pay_wechat_install), ShadowToast.getTextOfLatestToast());
	}
}
