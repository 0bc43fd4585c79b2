package com.solrovia.discover.remote;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** The feed a channel showed is kept, and shown at the next start while the server can't be reached. */
public class DiscoverDataTest extends AppTestBase {

	@Test
	public void theNextStartWithoutTheServerShowsTheChannelsLastPage() throws Exception {
		launch().finish();
		backend.stop();
		launch();
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "City opens a new riverside park");
		assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}
}
