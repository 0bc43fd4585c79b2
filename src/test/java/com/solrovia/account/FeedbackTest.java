/*
 * Checks that text typed on the feedback screen is sent to the backend and that the screen then
 * closes with its sent toast.
 */
package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solrovia.account.activity.FeedbackFragmentActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from the account tab's feedback row. */
public class FeedbackTest extends AppTestBase {

	@Test
	public void feedbackWrittenOnItsScreenReachesTheServer() throws Exception {
		openAccountTab();
		FeedbackFragmentActivity feedback = openRow(R.string.my_feedback, FeedbackFragmentActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("The font is too small");
		feedback.findViewById(R.id.feedback_send).performClick();
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
		// The backend records each request as an event; one with path /user/upload carrying the
		// text in "info" must exist, and on failure the message lists all the events.
		assertTrue(backend.store.events.toString(), backend.store.events.stream().anyMatch(
				e -> "/user/upload".equals(e.getString("path")) && "The font is too small".equals(e.getString("info"))));
	}
}
