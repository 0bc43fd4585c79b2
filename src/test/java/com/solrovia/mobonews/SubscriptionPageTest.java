/*
 * Follows one article's subscription from the source header on the article page to its own page,
 * checking both the screen text and the backend's user record (follows, then reminds). Each step
 * waits because the header, the button state and the page arrive after loading.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The subscription an article comes from: its header on the article page, Follow, and its page with the reminder switch. */
public class SubscriptionPageTest extends AppTestBase {

	@Test
	public void theArticlesSubscriptionIsFollowedFromItsHeaderAndItsReminderSwitchesOnOnItsPage() throws Exception {
		launch();
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		View source = page.findViewById(R.id.sub_source_header);
		waitFor(() -> source.getVisibility() == View.VISIBLE);
		assertEquals("Daily Metro", ((TextView) source.findViewById(R.id.sub_name)).getText().toString());
		TextView follow = source.findViewById(R.id.subscribe_btn);
		// Waiting for the loaded "subscribe" text means the click acts on the final state rather
		// than on a placeholder.
		waitFor(() -> follow.getText().toString().equals(page.getString(R.string.subscribe_text)));
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals(page.getString(R.string.subscribed_text)));
		// The backend records subscription 1 for the user.
		assertEquals(Collections.singleton(1), user().follows);

		SubscriptionHomePageActivity subscription = open(page.findViewById(R.id.header_img), SubscriptionHomePageActivity.class);
		waitFor(() -> "Daily Metro".equals(((TextView) subscription.findViewById(R.id.subscribe_name)).getText().toString()));
		// Clears earlier toasts, so a toast seen by the wait below can only come from the switch.
		ShadowToast.reset();
		subscription.findViewById(R.id.push_switch).performClick();
		// A toast also ends the wait, so an error shows up as the assertion below failing.
		waitFor(() -> !user().reminds.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Collections.singleton(1), user().reminds);
	}
}
