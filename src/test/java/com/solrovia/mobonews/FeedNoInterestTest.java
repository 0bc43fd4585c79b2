package com.solrovia.mobonews;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** A feed row's no-interest control opens its popup, also after a pull-down refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedNoInterestTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void tearDown() {
		NewsDataCache.getInstance().clear();
		backend.stop();
	}

	@Test
	public void afterAPullDownARowsNoInterestControlOpensItsPopup() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		FeedRefreshCountTest.pullDown(main);

		AppLauncher.feedList(main.getWindow().getDecorView()).findViewById(R.id.no_interest_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		assertTrue(popup.isShowing());
		assertNotNull(popup.getContentView().findViewById(R.id.remove));
	}
}
