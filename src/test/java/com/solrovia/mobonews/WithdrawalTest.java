package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.WithdrawalsActivity;
import com.solrovia.account.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Withdrawals from the Account tab's balance: through the bind check to a served amount the balance covers. */
public class WithdrawalTest extends AppTestBase {

	/** Opens the Account tab's balance (My magic beans) and its Withdraw, the account given the points. */
	private WithdrawalsActivity openWithdrawals(int points) throws Exception {
		user().addScore(points, "Task");
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		String balance = String.valueOf(user().score() / 100.0);
		waitFor(() -> balance.equals(((TextView) beans.findViewById(R.id.tv_balance_value)).getText().toString()));
		return open(beans.findViewById(R.id.tv_withdrawals), WithdrawalsActivity.class);
	}

	@Test
	public void aWeixinBoundAccountIsSentToBindItsPhoneThenWithdrawsAServedAmountItsBalanceCovers() throws Exception {
		openAccountTab();
		// WeChat's sign-in needs WeChat's servers: the account takes the name that its bind gives, in the backend before
		// the account is read again there, and here
		user().info.put("wx", "reader");
		WithdrawalsActivity withdrawals = openWithdrawals(650);
		AccountManager.setWeixinName("reader");
		Store.User me = user();
		withdrawals.findViewById(R.id.tv_wechat_cash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cash).performClick();
		// the phone bound there gives 50 points
		bindPhone("13800000000");
		withdrawals.findViewById(R.id.tv_wechat_cash).performClick();
		Dialog amounts = ShadowDialog.getLatestDialog();
		RecyclerView tiers = (RecyclerView) amounts.findViewById(R.id.recycler_view);
		waitFor(() -> tiers.getChildCount() == 3);
		assertEquals("10 yuan", ((TextView) tiers.getChildAt(2).findViewById(R.id.tv_cash_amount)).getText().toString());
		tiers.getChildAt(2).findViewById(R.id.rl_cash_value).performClick();
		tiers.getChildAt(1).findViewById(R.id.rl_cash_value).performClick();
		amounts.findViewById(R.id.tv_cash).performClick();
		waitFor(() -> me.score() == 200);
	}

	@Test
	public void aWithdrawalWithNothingBoundAsksToBindWeixinWhichIsNotInstalled() throws Exception {
		openAccountTab();
		WithdrawalsActivity withdrawals = openWithdrawals(300);
		withdrawals.findViewById(R.id.tv_wechat_cash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cash).performClick();
		assertTrue(ShadowToast.showedToast(withdrawals.getString(R.string.please_bind_wx_and_mobile)));
		assertEquals(withdrawals.getString(R.string.pay_wechat_install), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAmountsDialogGoesWithTheWithdrawalsScreen() throws Exception {
		openAccountTab();
		WithdrawalsActivity withdrawals = openWithdrawals(300);
		withdrawals.findViewById(R.id.tv_wechat_cash).performClick();
		Dialog amounts = ShadowDialog.getLatestDialog();
		assertTrue(amounts.isShowing());
		close(withdrawals);
		assertFalse(amounts.isShowing());
	}
}
