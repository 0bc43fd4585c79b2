package com.solrovia.mobo.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.AppContext;
import com.solrovia.resmodule.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

	@Test
	public void theConfigFetchedAtStartDecidesLaterReads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		Backend backend = Backend.start(0);
		backend.on("/config/sdk", c -> Backend.ok(new JSONObject().fluentPut("105", "false").fluentPut("1017", "3")));
		ApiUrls.setServer(backend.url());
		try {
			assertEquals("true", SdkConfig.getConfig(105, "true"));
			SdkConfig.init(app);
			long end = System.currentTimeMillis() + 10000;
			while (SdkConfig.getConfig(105, "true").equals("true") && System.currentTimeMillis() < end) {
				Thread.sleep(5);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("false", SdkConfig.getConfig(105, "true"));
			assertEquals("3", SdkConfig.getConfig(1017, null));
			assertEquals("false", SdkConfig.getConfig(9004, "false"));
		} finally {
			backend.stop();
		}
	}
}
