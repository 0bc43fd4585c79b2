package com.solrovia.mobo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** The spare ads fetched at start, kept for their places through the remote config's lifetime (1016). */
public class AdCacheManagerTest extends AppTestBase {
	private final AtomicInteger batches = new AtomicInteger();

	@Before
	public void serveASpareAd() throws Exception {
		backend.on("/ad/get", c -> {
			if (c.num("gettype", 1) != 2) {
				return Backend.ok(new JSONObject().fluentPut("showtype", 0).fluentPut("adlist", new JSONArray()));
			}
			batches.incrementAndGet();
			JSONObject ad = new JSONObject().fluentPut("adid", "spare-1").fluentPut("adsource", 4).fluentPut("adshowplace", 1);
			return Backend.ok(new JSONArray().fluentAdd(new JSONObject().fluentPut("showtype", 5)
					.fluentPut("adlist", new JSONArray().fluentAdd(ad))));
		});
	}

	@Test
	public void theSpareAdFetchedAtStartIsKeptForItsPlaceAndReusedAtTheNextStart() throws Exception {
		launch();
		AdCacheManager manager = AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		waitFor(() -> manager.getCacheAdMap() != null && manager.getCacheAdMap().get(1) != null);
		AdBean spare = manager.getCacheAdMap().get(1);
		assertEquals("spare-1", spare.adId);
		assertEquals(5, spare.adShowType);
		assertTrue(spare.isSpareAd);

		endProcess();
		launch();
		assertEquals(1, batches.get());
		assertEquals("spare-1", AdCacheManager.getInstance(RuntimeEnvironment.getApplication()).getCacheAdMap().get(1).adId);
	}
}
