package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Store;

public class SubscriptionPageTest extends AppStartTestBase {

	@Test
	public void aFollowedSubscriptionsReminderSwitchesOn() throws Exception {
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		Store.User reader = backend.store.users.values().iterator().next();
		TextView follow = page.findViewById(R.id.subscribe_btn);
		waitFor(follow::isShown);
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals(page.getString(R.string.subscribed_text)));
		assertEquals(Collections.singleton(1), reader.follows);

		page.findViewById(R.id.header_img).performClick();
		Activity subscription = next(page);
		waitFor(() -> "Daily Metro".equals(((TextView) subscription.findViewById(R.id.subscribe_name)).getText().toString()));
		ShadowToast.reset();
		subscription.findViewById(R.id.push_switch).performClick();
		waitFor(() -> !reader.reminds.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Collections.singleton(1), reader.reminds);
	}
}
