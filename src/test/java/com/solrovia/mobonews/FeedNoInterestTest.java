/*
 * After a pull-down, taps the first visible row's no-interest control and takes the popup
 * Robolectric last recorded. Its remove button must drop exactly one row, leaving a different
 * first item. The backend's events must then come to hold a dislike with that article's id.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.solrovia.discover.adapter.NewsAdapter;

import org.junit.Test;

/** A feed row's no-interest control, also after a pull-down refresh: its popup removes the row and tells the server. */
public class FeedNoInterestTest extends AppTestBase {

	@Test
	public void afterAPullDownARowsNoInterestPopupRemovesTheRowAndTellsTheServer() throws Exception {
		launch();
		pullDown();
		AbsListView list = AppLauncher.feedList(main.getWindow().getDecorView());
		NewsAdapter rows = adapter(list);
		int count = rows.getCount();
		// The id is kept before removal, so both the new first row and the server event can be
		// checked against it.
		int first = rows.getItem(0).id;

		list.getChildAt(0).findViewById(R.id.no_interest_right).performClick();
		// Idling lets the click's popup show before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.remove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count - 1, rows.getCount());
		assertTrue(rows.getItem(0).id != first);
		waitFor(() -> backend.store.events.toString().contains("\"dislike\":" + first));
	}
}
