package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.WithdrawalsActivity;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountItem;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/** Starts the backend replacement, then the app as AppLauncher does, and taps its tabs and rows as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class LaunchTestBase {
	protected Backend backend;
	protected MainActivity main;

	@Before
	public void startBackend() throws Exception {
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Launches the app and taps its tab (0 Discover ... 3 Account); returns the screen. */
	protected View openTab(int index) throws Exception {
		main = AppLauncher.launch(backend);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return main.getWindow().getDecorView();
	}

	protected View openAccountTab() throws Exception {
		return openTab(3);
	}

	/** Opens the Account tab, then the balance (My magic beans) and its Withdraw, the account holding the points. */
	protected WithdrawalsActivity openWithdrawals(int points) throws Exception {
		openAccountTab();
		backend.store.users.get(AccountManager.getAccount().account).addScore(points, "Task");
		main.findViewById(R.id.my_balance_rel).performClick();
		final MyMagicBeanActivity beans = started(MyMagicBeanActivity.class);
		final String balance = String.valueOf(points / 100.0);
		await(() -> balance.equals(((TextView) beans.findViewById(R.id.tv_balance_value)).getText().toString()));
		beans.findViewById(R.id.tv_withdrawals).performClick();
		return started(WithdrawalsActivity.class);
	}

	/** Taps the Discover tab's gift once it shows it can be opened, again a second later while no reward floats up (a tap too soon after another is ignored). */
	protected TextView openGift() throws Exception {
		final TextView label = (TextView) main.findViewById(R.id.giftTV);
		final TextView reward = (TextView) main.findViewById(R.id.gift_reward_tv);
		await(() -> main.getString(R.string.gift_get).equals(label.getText().toString()));
		await(() -> {
			main.findViewById(R.id.giftIV).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return reward.getText().length() > 0;
		});
		return reward;
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		boolean holds;
		while (!(holds = condition.call()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("timed out", holds);
	}

	/** Taps the Account list's row of the text, once the list shows it. */
	protected void tapRow(final int strId) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.account_listview);
		await(() -> position(list, strId) >= 0);
		list.performItemClick(null, position(list, strId), position(list, strId));
	}

	private static int position(ListView list, int strId) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((AccountItem) list.getItemAtPosition(i)).strId == strId) {
				return i;
			}
		}
		return -1;
	}

	/** The activity the app has just started (from a screen or the application), of the type, shown. */
	protected static <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}
}
