package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.guidance.GuidanceDialog;
import com.solrovia.account.popupwindow.reward.GiftReceiveDialog;
import com.solrovia.account.popupwindow.reward.InvitationDialog;
import com.solrovia.account.usertask.TaskHallActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** The popups after the login at start, and the task hall of the account tab. */
public class PopupGiftTaskTest extends AppTestBase {

	@Test
	public void afterTheLoginAtStartThePopupsShowInTurnAndTheRedBagOpenedIsCredited() throws Exception {
		launch();
		Store.User user = backend.store.users.get(AccountManager.getAccount().account);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftReceiveDialog);
		Dialog redBag = ShadowDialog.getLatestDialog();
		redBag.findViewById(R.id.gift_not_open_rel).performClick();
		waitFor(() -> "20".equals(((TextView) redBag.findViewById(R.id.receive_money)).getText().toString()));
		assertTrue(user.money.toString(), user.money.stream().anyMatch(r -> "20".equals(r.getString("Moeny"))));

		redBag.findViewById(R.id.gift_close).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuidanceDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InvitationDialog);
	}

	private static String state(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.task_state)).getText().toString();
	}

	@Test
	public void aJokePostedFromTheTaskHallIsCreditedAndTheHallShowsItsTaskDone() throws Exception {
		launch();
		Store.User user = backend.store.users.get(AccountManager.getAccount().account);
		int before = user.score();
		tab(3);
		tapRow(main.getWindow().getDecorView(), main.getString(R.string.mission_magic_bean));
		TaskHallActivity hall = started(TaskHallActivity.class);
		ListView list = hall.findViewById(R.id.task_list);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals(hall.getString(R.string.task_hall_go), state(list, 2));

		tapRow(list, "Post a joke");
		EditJokeActivity joke = started(EditJokeActivity.class);
		((EditText) joke.findViewById(R.id.feedback_content)).setText("A joke");
		joke.findViewById(R.id.feedback_send).performClick();
		waitFor(joke::isFinishing);
		assertEquals(before + 10, user.score());

		tapRow(main.getWindow().getDecorView(), main.getString(R.string.mission_magic_bean));
		ListView again = started(TaskHallActivity.class).findViewById(R.id.task_list);
		waitFor(() -> again.getAdapter().getCount() == 5);
		assertEquals(hall.getString(R.string.task_done), state(again, 2));
		assertEquals(hall.getString(R.string.task_hall_go), state(again, 0));
	}
}
