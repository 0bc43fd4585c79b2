package com.solrovia.commonlib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrovia.account.adapter.IncomeAdapter;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.session.SessionDbHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.resmodule.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncomePagingTest {
	private Backend backend;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AppContext.init(activity);
		SessionDbHelper.closeInstance();
		AccountManager.load();
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
	}

	@After
	public void tearDown() {
		backend.stop();
		SessionDbHelper.closeInstance();
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	@Test
	public void theIncomeListLoadsItsFirstPageThenTheSecondAtTheEnd() throws Exception {
		final boolean[] registered = {false};
		AccountService.getInstance().requestRegister(activity, "alice", "secret", 0, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				registered[0] = true;
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
			}
		});
		waitFor(() -> registered[0]);
		for (int i = 1; i <= 15; i++) {
			backend.store.users.get("alice").addScore(i, "Read " + i);
		}
		ListView listView = new ListView(activity);
		FrameLayout root = new FrameLayout(activity);
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		activity.setContentView(root);

		final IncomeAdapter adapter = new IncomeAdapter(activity, listView);
		waitFor(() -> adapter.getCount() >= 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, adapter.getCount());
		assertEquals("Read 15", adapter.getItem(0).Title);

		for (int i = 0; i < 40 && adapter.getCount() == 10; i++) {
			listView.scrollListBy(90);
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(() -> adapter.getCount() > 10);
		assertEquals("Read 1", adapter.getItem(14).Title);
	}
}
