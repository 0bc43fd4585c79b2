/*
 * Drives the app from launch through its start-up popups in order: the red bag dialog, then the
 * guidance dialog once the bag is closed, then the invitation dialog once the guidance is
 * dismissed. ShadowDialog reports the latest dialog shown, so each step waits for that dialog's
 * type before acting on it.
 */
package com.solrovia.account;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.solrovia.account.popupwindow.guidance.GuidanceDialog;
import com.solrovia.account.popupwindow.reward.GiftReceiveDialog;
import com.solrovia.account.popupwindow.reward.InvitationDialog;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The popups after the login at the app's start: the red bag, the guidance and the invitation. */
public class PopupsAtStartTest extends AppTestBase {

	@Test
	public void afterTheLoginAtStartThePopupsShowInTurnAndTheRedBagOpenedIsCredited() throws Exception {
		launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftReceiveDialog);
		Dialog redBag = ShadowDialog.getLatestDialog();
		// Opening the bag should show 20 as the amount received and add a money record of 20 under
		// the key "Moeny" to the backend user.
		redBag.findViewById(R.id.gift_not_open_rel).performClick();
		waitFor(() -> "20".equals(((TextView) redBag.findViewById(R.id.receive_money)).getText().toString()));
		// The message is the user's whole money list, so a failure shows every record that did
		// arrive.
		assertTrue(user().money.toString(), user().money.stream().anyMatch(r -> "20".equals(r.getString("Moeny"))));

		redBag.findViewById(R.id.gift_close).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuidanceDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof InvitationDialog);
	}
}
