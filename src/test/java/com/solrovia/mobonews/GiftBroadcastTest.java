package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.solrovia.account.gift.GiftBroadcastReceiver;
import com.solrovia.account.gift.GiftCountdown;
import com.solrovia.account.gift.GiftRewardDialog;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.upgrade.UpgradeDialog;
import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** GiftBroadcastReceiver is told of a gift that is ready and of a level-up, and shows them while the app is in the background. */
public class GiftBroadcastTest extends LaunchTestBase {

	@Before
	public void freshProcess() throws Exception {
		// no gift countdown left from an earlier test's app: it keeps the context of its first caller
		Field instance = GiftCountdown.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void aGiftReadyWhileTheAppIsInTheBackgroundShowsTheRewardDialog() throws Exception {
		backend.store.data.getJSONObject("gift").put("countdown", 0);
		openTab(0);
		// the next gift comes two seconds after this one
		backend.store.data.getJSONObject("gift").put("countdown", 2);
		openGift();
		toBackground();
		await(() -> startedInNewTask(GiftRewardDialog.class.getName()));
	}

	@Test
	public void aLevelUpWhileTheAppIsInTheBackgroundShowsTheUpgradeDialog() throws Exception {
		openTab(0);
		backend.store.users.get(AccountManager.getAccount().account).addScore(95, "Task");
		await(() -> AppLauncher.feedList(main.getWindow().getDecorView()) != null);
		AbsListView feed = AppLauncher.feedList(main.getWindow().getDecorView());
		feed.performItemClick(feed.getChildAt(1), 1, 1);
		started(NewsDetailPlusActivity.class);
		toBackground();
		// the article's five seconds of reading earn points, and these reach the next level
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> startedInNewTask(UpgradeDialog.class.getName()));
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= sent.getIntExtra(GiftBroadcastReceiver.EXTRA_KEY, -1) == GiftBroadcastReceiver.TYPE_UPGRADE;
		}
		assertTrue(told);
	}

	/** Whether the app has started the activity since last asked (a receiver starts it in a new task). */
	private static boolean startedInNewTask(String activity) {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (activity.equals(intent.getComponent().getClassName()) && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
				return true;
			}
		}
		return false;
	}

	/** The user leaves the app (Home): its process is no longer in the foreground. */
	private static void toBackground() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}
}
