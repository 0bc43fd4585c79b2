package com.solrovia.mobo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.AppContext;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobo.sdk.config.SdkConfig;
import com.solrovia.resmodule.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdCacheManagerTest {
	private Backend backend;
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		// the singletons outlive the test's application
		Field instance = AdCacheManager.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		SdkConfig.init(app);
		app.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putString("1016", "30").commit();
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
		backend.on("/ad/get", c -> {
			requests.incrementAndGet();
			JSONObject ad = new JSONObject().fluentPut("adid", "spare-1").fluentPut("adsource", 4).fluentPut("adshowplace", 1);
			return Backend.ok(new JSONArray().fluentAdd(new JSONObject().fluentPut("showtype", 5)
					.fluentPut("adlist", new JSONArray().fluentAdd(ad))));
		});
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void theFetchedSpareAdIsKeptForItsPlaceAndReusedWithinItsLifetime() throws Exception {
		AdCacheManager manager = AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		manager.fetchAdFromServer();
		long end = System.currentTimeMillis() + 10000;
		while (manager.getCacheAdMap().get(1) == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AdBean spare = manager.getCacheAdMap().get(1);
		assertNotNull(spare);
		assertEquals("spare-1", spare.adId);
		assertEquals(5, spare.adShowType);
		assertTrue(spare.isSpareAd);

		manager.fetchAdFromServer();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requests.get());
		assertEquals("spare-1", manager.getCacheAdMap().get(1).adId);
	}
}
