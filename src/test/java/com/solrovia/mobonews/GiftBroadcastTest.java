package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrovia.account.gift.GiftBroadcastReceiver;
import com.solrovia.account.gift.GiftRewardDialog;
import com.solrovia.account.popupwindow.upgrade.UpgradeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The Discover tab's gift, whose points float up when it is opened; GiftBroadcastReceiver is told of a gift that is
 * ready and of a level-up, and shows them while the app is in the background.
 */
public class GiftBroadcastTest extends AppTestBase {

	/** Taps the gift once it shows it can be opened, again a second later while no reward floats up (a tap too soon after another is ignored). */
	private TextView openGift() throws Exception {
		TextView label = (TextView) main.findViewById(R.id.giftTV);
		TextView reward = (TextView) main.findViewById(R.id.gift_reward_tv);
		waitFor(() -> main.getString(R.string.gift_get).equals(label.getText().toString()));
		waitFor(() -> {
			main.findViewById(R.id.giftIV).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return reward.getText().length() > 0;
		});
		return reward;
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

	@Test
	public void anOpenedGiftFloatsItsPointsAndTheNextReadyWhileTheAppIsInTheBackgroundShowsTheRewardDialogAndItsTip() throws Exception {
		// the gift is ready at the start, the next one two seconds after it is opened
		backend.store.data.getJSONObject("gift").put("countdown", 0);
		launch();
		backend.store.data.getJSONObject("gift").put("countdown", 2);
		assertEquals("5 points", openGift().getText().toString());
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		waitFor(() -> startedInNewTask(GiftRewardDialog.class.getName()));
		// opened, it tells where its points went
		GiftRewardDialog dialog = start(GiftRewardDialog.class, new Intent(main, GiftRewardDialog.class));
		dialog.findViewById(R.id.gift_not_open_rel).performClick();
		TextView tip = dialog.findViewById(R.id.receive_tip);
		waitFor(() -> tip.getText().length() > 0);
		assertEquals("Added to your points", tip.getText().toString());
	}

	@Test
	public void aLevelUpWhileTheAppIsInTheBackgroundShowsTheUpgradeDialog() throws Exception {
		launch();
		user().addScore(95, "Task");
		openArticle("City opens a new riverside park");
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		// the article's five seconds of reading earn points, and these reach the next level
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> startedInNewTask(UpgradeDialog.class.getName()));
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= sent.getIntExtra(GiftBroadcastReceiver.EXTRA_KEY, -1) == GiftBroadcastReceiver.TYPE_UPGRADE;
		}
		assertTrue(told);
	}
}
