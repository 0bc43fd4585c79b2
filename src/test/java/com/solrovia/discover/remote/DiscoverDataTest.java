package com.solrovia.discover.remote;

import static org.junit.Assert.assertEquals;

import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** The feed a channel showed is kept, and shown at the next start while the server can't be reached. */
public class DiscoverDataTest extends AppTestBase {

	@Test
	public void theNextStartWithoutTheServerShowsTheChannelsLastPage() throws Exception {
		launch();
		endProcess();
		backend.stop();
		launch();
		assertEquals(5, adapter(listWith(main.getWindow().getDecorView(), "City opens a new riverside park")).getCount());
	}
}
