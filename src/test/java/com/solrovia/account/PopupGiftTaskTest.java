package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.gift.GiftCountdown;
import com.solrovia.account.gift.GiftRewardDialog;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.account.popupwindow.guidance.GuidanceDialog;
import com.solrovia.account.popupwindow.reward.GiftReceiveDialog;
import com.solrovia.account.popupwindow.reward.InvitationDialog;
import com.solrovia.account.usertask.TaskHallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class PopupGiftTaskTest extends AccountUiTestBase {

	@Test
	public void afterLoginThePopupsShowOneAfterAnother() throws Exception {
		register("alice", "secret");
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		PopupHelper.showPopups(main);
		await(() -> ShadowDialog.getLatestDialog() instanceof GiftReceiveDialog);
		Dialog redBag = ShadowDialog.getLatestDialog();
		redBag.findViewById(R.id.gift_close).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof GuidanceDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		await(() -> ShadowDialog.getLatestDialog() instanceof InvitationDialog);
		PopupHelper.dismissPopups();
	}

	@Test
	public void anOpenedGiftIsCreditedToTheAccount() throws Exception {
		register("alice", "secret");
		final Store.User alice = backend.store.users.get("alice");
		GiftCountdown.getInstance(context).setRedBagIndex(1);
		final GiftRewardDialog gift = Robolectric.buildActivity(GiftRewardDialog.class).setup().get();
		gift.findViewById(R.id.gift_not_open_rel).performClick();
		await(() -> gift.findViewById(R.id.gift_open_rel).getVisibility() == View.VISIBLE);
		assertEquals(5, alice.score());
		assertEquals("5", ((TextView) gift.findViewById(R.id.receive_money)).getText().toString());
	}

	@Test
	public void aPostedJokeIsCreditedAndTheTaskHallListsTheTasksWithTheirStates() throws Exception {
		register("alice", "secret");
		Store.User alice = backend.store.users.get("alice");
		alice.tasksDone.add(27);
		final EditJokeActivity joke = Robolectric.buildActivity(EditJokeActivity.class).setup().get();
		((EditText) joke.findViewById(R.id.feedback_content)).setText("A joke");
		joke.findViewById(R.id.feedback_send).performClick();
		await(joke::isFinishing);
		assertEquals(10, alice.score());
		TaskHallActivity hall = Robolectric.buildActivity(TaskHallActivity.class).setup().get();
		final ListView list = (ListView) hall.findViewById(R.id.task_list);
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals(hall.getString(R.string.task_hall_go), state(list, 0));
		assertEquals(hall.getString(R.string.task_done), state(list, 2));
		assertEquals(hall.getString(R.string.task_done), state(list, 4));
		assertEquals("Bind your phone", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.task_title)).getText());
	}

	private static String state(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.task_state)).getText().toString();
	}
}
