package com.solrovia.commonlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DarkModeUtilTest {

	/** What a new process starts with: nothing in memory. */
	private static void forgetInMemoryState() {
		ReflectionHelpers.setStaticField(DarkModeUtil.class, "nightMode", null);
	}

	@Before
	public void setUp() {
		forgetInMemoryState();
		AppContext.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void savedModeSurvivesAReset() {
		assertFalse(DarkModeUtil.isNightMode());
		DarkModeUtil.saveNightMode(AppContext.context, true);
		assertTrue(DarkModeUtil.isNightMode());

		forgetInMemoryState();
		assertTrue(DarkModeUtil.isNightMode());

		DarkModeUtil.saveNightMode(AppContext.context, false);
		forgetInMemoryState();
		assertFalse(DarkModeUtil.isNightMode());
	}
}
