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
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.guidance.GuidanceDialog;
import com.solrovia.account.popupwindow.reward.GiftReceiveDialog;
import com.solrovia.account.popupwindow.reward.InvitationDialog;
import com.solrovia.account.popupwindow.upgrade.UpgradeDialog;
import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

	/** The starts of the activity that the app has asked for since last asked. */
	private static List<Intent> starts(Class<?> activity) {
		List<Intent> starts = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (activity.getName().equals(intent.getComponent().getClassName())) {
				starts.add(intent);
			}
		}
		return starts;
	}

	/** The start of the activity in a new task (as a receiver starts it) that the app has asked for since last asked, or null. */
	private static Intent startedInNewTask(Class<?> activity) {
		return starts(activity).stream().filter(intent -> (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0).findFirst().orElse(null);
	}

	@Test
	public void anOpenedGiftFloatsItsPointsAndTheNextReadyWhileTheAppIsInTheBackgroundShowsTheRewardDialogAndItsTip() throws Exception {
		// the gift is ready at the start, the next one two seconds after it is opened
		backend.store.data.getJSONObject("gift").put("countdown", 0);
		launch();
		backend.store.data.getJSONObject("gift").put("countdown", 2);
		assertEquals("5 points", openGift().getText().toString());
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		Intent[] reward = new Intent[1];
		waitFor(() -> (reward[0] = startedInNewTask(GiftRewardDialog.class)) != null);
		// opened, it tells where its points went
		GiftRewardDialog dialog = start(GiftRewardDialog.class, reward[0]);
		dialog.findViewById(R.id.gift_not_open_rel).performClick();
		TextView tip = dialog.findViewById(R.id.receive_tip);
		waitFor(() -> tip.getText().length() > 0);
		assertEquals("Added to your points", tip.getText().toString());
	}

	@Test
	public void aLevelUpWhileTheAppIsInTheBackgroundShowsTheUpgradeDialogOnceWithTheNewLevelAndTheAccountTabShowsIt() throws Exception {
		launch();
		// the popups of the start are closed, so that none is waiting in the queue
		for (Class<?> popup : new Class<?>[]{GiftReceiveDialog.class, GuidanceDialog.class, InvitationDialog.class}) {
			waitFor(() -> popup.isInstance(ShadowDialog.getLatestDialog()));
			ShadowDialog.getLatestDialog().dismiss();
		}
		showDiscover();
		user().addScore(95, "Task");
		NewsDetailPlusActivity article = openArticle("City opens a new riverside park");
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		// the article's five seconds of reading earn points, and these reach the next level
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		List<Intent> upgrades = new ArrayList<>();
		waitFor(() -> {
			upgrades.addAll(starts(UpgradeDialog.class));
			return !upgrades.isEmpty();
		});
		assertTrue((upgrades.get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		UpgradeDialog dialog = start(UpgradeDialog.class, upgrades.get(0));
		TextView level = dialog.findViewById(R.id.upgrade_level);
		// the kept account's level shows until the refreshed one comes
		assertEquals(dialog.getString(R.string.upgrade_level, AccountManager.getAccount().lv), level.getText().toString());
		waitFor(() -> dialog.getString(R.string.upgrade_level, "2").equals(level.getText().toString()));
		upgrades.addAll(starts(UpgradeDialog.class));
		assertEquals(1, upgrades.size());
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= sent.getIntExtra(GiftBroadcastReceiver.EXTRA_KEY, -1) == GiftBroadcastReceiver.TYPE_UPGRADE;
		}
		assertTrue(told);
		close(dialog);
		close(article);
		tapTab(3);
		TextView accountLevel = main.findViewById(R.id.account_lv);
		waitFor(() -> main.getString(R.string.account_lv, "2").equals(accountLevel.getText().toString()));
	}
}
