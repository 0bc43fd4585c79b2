/*
 * Checks offline reading end to end: the Account tab's download screen is run and must finish,
 * then the offline reader it asks for is started. With the backend stopped, a tapped row must open
 * a detail page with the saved title and body, and the closed list must ignore a later thumbs-up.
 */
package com.solrovia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.activity.DisconnectCacheActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.ReadDisconnectNewsActivity;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** Offline reading from the account tab: the channels' news downloaded, then read without the server. */
public class OfflineReadingTest extends AppTestBase {

	@Test
	public void downloadedNewsAreReadWhenTheServerIsGone() throws Exception {
		openAccountTab();
		DisconnectCacheActivity download = openRow(R.string.no_network_read, DisconnectCacheActivity.class);
		withText(download.getWindow().getDecorView(), download.getString(R.string.discover_offline_download)).performClick();
		// The reader's intent is only queued once the download screen finishes, so the looper runs
		// until then.
		waitFor(download::isFinishing);
		ReadDisconnectNewsActivity offline = started(ReadDisconnectNewsActivity.class);

		// Stopping the backend after the download means the page must come from saved data.
		backend.stop();
		tapRow(offline.getWindow().getDecorView(), "City opens a new riverside park");
		NewsDetailPlusActivity page = started(NewsDetailPlusActivity.class);
		assertEquals("City opens a new riverside park", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
		assertTrue(withText(page.findViewById(R.id.detail_content), "The city plans two more parks next year.") != null);

		// the offline list, once closed, takes no later thumbs-up on its rows
		NewsBean shown = (NewsBean) listWith(offline.getWindow().getDecorView(), "City opens a new riverside park").getItemAtPosition(0);
		close(offline);
		EventBus.fireEvent(AppEvent.JOKE_UP_CLICK, new Intent().putExtra("isUpNews", true).putExtra("articleId", String.valueOf(shown.id))
				.putExtra("nowUpNum", 99));
		// Here 99 is the count the event sent, so an unchanged bean shows no listener acted.
		assertNotEquals(99, shown.upCount);
	}
}
