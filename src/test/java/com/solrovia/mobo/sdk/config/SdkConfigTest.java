package com.solrovia.mobo.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

	@Test
	public void storedValueWinsOverTheDefault() {
		Application app = RuntimeEnvironment.getApplication();
		SdkConfig.init(app);
		app.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putString("105", "false").commit();

		assertEquals("false", SdkConfig.getConfig(105, "true"));
		assertEquals("true", SdkConfig.getConfig(9004, "true"));
		assertNull(SdkConfig.getConfig(1017, null));
	}
}
