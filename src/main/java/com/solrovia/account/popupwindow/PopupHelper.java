/*
 * Queues popups by id and shows at most one at a time on the main thread, the first enabled id in
 * ORDER whose popup can be created. Callers report each answer through setPopupEnabled and each
 * dismissal through onPopupDismissed or closeDialog, which frees the slot and posts the next.
 * showPopups resets the queue for an activity and holds it until ids 1, 3 and 4 all answered;
 * after dismissPopups drops the host, only the level-up popup can still be created.
 */
package com.solrovia.account.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solrovia.account.gift.GiftBroadcastReceiver;
import com.solrovia.account.popupwindow.guidance.GuidanceManager;
import com.solrovia.account.popupwindow.reward.RewardManager;
import com.solrovia.account.popupwindow.upgrade.UpgradeDialog;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.utils.ContextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The popup queue: 1 red bag, 3 guidance, 4 invitation, 6 level-up. Enabled popups show one at a time in that
 * order, each closing to the next. After login the queue waits until the red-bag and guidance checks answered.
 */
public class PopupHelper {
	public static boolean visible = false;
	private static final List<Integer> ORDER = Arrays.asList(1, 3, 4, 6);
	/**
	 * Ids the queue waits on after showPopups; 6 is left out, so a level-up never holds the wait.
	 */
	private static final List<Integer> CHECKED = Arrays.asList(1, 3, 4);
	private static final Set<Integer> enabled = new HashSet<Integer>();
	private static final Set<Integer> answered = new HashSet<Integer>();
	private static Activity host;
	private static boolean waiting;
	private static int current;
	private static PopupDialog currentDialog;

	/** Asks the server which popups are due for the logged-in user and shows them in turn over the activity. */
	public static void showPopups(Activity activity) {
		closeAllDialogs();
		synchronized (PopupHelper.class) {
			host = activity;
			waiting = true;
			answered.clear();
		}
		RewardManager.getInstance().show(activity);
		GuidanceManager.getInstance().show(activity);
	}

	public static synchronized void setPopupEnabled(Context context, int id, boolean enable) {
		// a level-up while the app is in the background is told to GiftBroadcastReceiver instead, which shows it there
		if (id == 6 && enable && ContextUtils.isAppInBackground(context)) {
			context.sendBroadcast(new Intent(context, GiftBroadcastReceiver.class)
					.putExtra(GiftBroadcastReceiver.EXTRA_KEY, GiftBroadcastReceiver.TYPE_UPGRADE));
			return;
		}
		// Recorded as answered whether enabled or not, so a check that says no still releases the
		// wait.
		answered.add(id);
		if (enable) {
			enabled.add(id);
		} else {
			enabled.remove(id);
		}
		postNext();
	}

	public static void showPopup(Context context, int id, boolean enable) {
		setPopupEnabled(context, id, enable);
	}

	public static void show(Context context, int id, boolean enable) {
		setPopupEnabled(context, id, enable);
	}

	/**
	 * Dismissing an id that is not the one showing only drops it from the queue.
	 */
	public static synchronized void onPopupDismissed(int id) {
		enabled.remove(id);
		if (current == id) {
			current = 0;
			currentDialog = null;
			postNext();
		}
	}

	public static void closeDialog(int id) {
		onPopupDismissed(id);
	}

	public static void closeAllDialogs() {
		PopupDialog dialog;
		synchronized (PopupHelper.class) {
			enabled.clear();
			dialog = currentDialog;
			current = 0;
			currentDialog = null;
		}
		// Only Dialog popups are dismissed here; the level-up popup starts an activity and is not
		// a Dialog, so it stays open.
		if (dialog instanceof Dialog) {
			((Dialog) dialog).dismiss();
		}
	}

	public static void dismissPopups() {
		closeAllDialogs();
		synchronized (PopupHelper.class) {
			host = null;
			waiting = false;
		}
	}

	/**
	 * Posting to the main looper lets callers on any thread enable popups while showNext runs on
	 * the main thread.
	 */
	private static void postNext() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showNext();
			}
		});
	}

	private static synchronized void showNext() {
		if (current != 0) {
			return;
		}
		if (waiting) {
			// Example: after showPopups with answers for 1 and 3 only, nothing shows; once 4
			// answers, waiting ends and the first enabled id of 1, 3, 4, 6 is created.
			if (!answered.containsAll(CHECKED)) {
				return;
			}
			waiting = false;
		}
		for (int id : ORDER) {
			if (!enabled.contains(id)) {
				continue;
			}
			PopupDialog dialog = create(id);
			// A popup that cannot be created is dropped and the next id is tried in the same pass.
			if (dialog == null) {
				enabled.remove(id);
				continue;
			}
			current = id;
			currentDialog = dialog;
			dialog.display();
			return;
		}
	}

	private static PopupDialog create(int id) {
		if (id == 6) {
			return new PopupDialog() {
				@Override
				public void display() {
					// Falls back to the application context, with the new-task flag, when there is
					// no live host.
					Context context = host != null && !host.isFinishing() ? host : AppContext.context;
					Intent intent = new Intent(context, UpgradeDialog.class);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			};
		}
		if (host == null || host.isFinishing()) {
			return null;
		}
		if (id == 1) {
			return RewardManager.getInstance().createGiftDialog();
		} else if (id == 3) {
			return GuidanceManager.getInstance().createDialog();
		} else if (id == 4) {
			return RewardManager.getInstance().createInvitationDialog();
		}
		return null;
	}
}
