package com.solrovia.mobo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobonews.AppTestBase;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The spare ads fetched at start, kept for their places through the remote config's lifetime (1016). */
public class AdCacheManagerTest extends AppTestBase {

	@Test
	public void theSpareAdFetchedAtStartIsKeptForItsPlaceAndReusedAtTheNextStart() throws Exception {
		launch();
		AdCacheManager manager = AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		waitFor(() -> manager.getCacheAdMap() != null && manager.getCacheAdMap().get(4) != null);
		AdBean spare = manager.getCacheAdMap().get(4);
		assertEquals("detail-1", spare.adId);
		assertEquals(2, spare.adShowType);
		assertTrue(spare.isSpareAd);

		// the next start, within the lifetime, has the kept ad with no backend to ask
		endProcess();
		backend.stop();
		start(MainActivity.class, null);
		AdBean kept = AdCacheManager.getInstance(RuntimeEnvironment.getApplication()).getCacheAdMap().get(4);
		assertEquals("detail-1", kept == null ? null : kept.adId);
	}
}
