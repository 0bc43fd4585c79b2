package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.TimesSquareActivity;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Screens of the Account tab: the daily sign-in, the level, and the recharge of the balance. */
public class AccountUiTest extends AppTestBase {

	@Test
	public void theSignInScreenSignsInOnceADayAndTheAccountTabShowsIt() throws Exception {
		openAccountTab();
		TimesSquareActivity sign = open(main.findViewById(R.id.my_sign_in), TimesSquareActivity.class);
		TextView button = sign.findViewById(R.id.sign_button);
		waitFor(() -> sign.getString(R.string.sign_now).equals(button.getText().toString()));
		button.performClick();
		waitFor(() -> sign.getString(R.string.sign_checked_in).equals(button.getText().toString()));
		assertFalse(button.isEnabled());
		assertEquals(sign.getString(R.string.sign_month_days, 1), ((TextView) sign.findViewById(R.id.sign_state)).getText().toString());
		assertEquals(1, user().signDays.size());
		assertEquals(sign.getString(R.string.sign_checked_in), ((TextView) main.findViewById(R.id.my_sign_in_title)).getText().toString());
	}

	@Test
	public void theLevelThatReadingReachesShowsOnTheAccountTab() throws Exception {
		openAccountTab();
		user().addScore(95, "Task");
		tapTab(0);
		NewsDetailPlusActivity article = openArticle("City opens a new riverside park");
		// the article's five seconds of reading earn the points that reach the next level
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> user().score() == 105);
		close(article);
		tapTab(3);
		TextView level = main.findViewById(R.id.account_lv);
		waitFor(() -> main.getString(R.string.account_lv, "2").equals(level.getText().toString()));
	}

	@Test
	public void theRechargeFromTheMagicBeanScreenEndsUnpaid() throws Exception {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		openAccountTab();
		shadowOf(main.getPackageManager()).installPackage(alipay);
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		PayActivity pay = open(beans.findViewById(R.id.tv_recharge), PayActivity.class);
		int[] title = new int[2];
		pay.findViewById(R.id.title_bar_back).getLocationInWindow(title);
		// the title bar is below the status bar that the page paints
		assertTrue(title[1] >= ContextUtils.getStatusBarHeight(pay));
		pay.findViewById(R.id.pay_tv_ten).performClick();
		pay.findViewById(R.id.pay_rly_alipay).performClick();
		waitFor(() -> pay.getString(R.string.ipay_not_paid).equals(ShadowToast.getTextOfLatestToast()));
		close(pay);
		assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}
}
