package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrovia.account.activity.WithdrawalsActivity;
import com.solrovia.account.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class WithdrawalTest extends LaunchTestBase {

	@Test
	public void aPhoneBoundAccountWithdrawsAServedAmountItsBalanceCovers() throws Exception {
		WithdrawalsActivity withdrawals = openWithdrawals(700);
		final Store.User me = backend.store.users.get(AccountManager.getAccount().account);
		AccountManager.getAccount().mobile = "13800000000";
		withdrawals.findViewById(R.id.tv_wechat_cash).performClick();
		Dialog amounts = ShadowDialog.getLatestDialog();
		final RecyclerView tiers = (RecyclerView) amounts.findViewById(R.id.recycler_view);
		await(() -> tiers.getChildCount() == 3);
		assertEquals("10 yuan", ((TextView) tiers.getChildAt(2).findViewById(R.id.tv_cash_amount)).getText().toString());
		tiers.getChildAt(2).findViewById(R.id.rl_cash_value).performClick();
		tiers.getChildAt(1).findViewById(R.id.rl_cash_value).performClick();
		amounts.findViewById(R.id.tv_cash).performClick();
		await(() -> me.score() == 200);
		assertEquals("Withdrawal (recorded, not paid out)", me.money.get(0).getString("Title"));
	}
}
