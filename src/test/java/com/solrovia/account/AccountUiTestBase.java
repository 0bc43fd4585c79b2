package com.solrovia.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.session.SessionDbHelper;
import com.solrovia.account.session.UserSessionDao;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** Starts the backend replacement and the app's context for the account screen tests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AccountUiTestBase {
	protected Backend backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppContext.init(context);
		AnalyticsConstants.init(context, "1");
		SessionDbHelper.closeInstance();
		logout();
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
	}

	@After
	public void stopBackend() {
		backend.stop();
		SessionDbHelper.closeInstance();
	}

	protected static void logout() {
		UserSessionDao.clear();
		AccountManager.clearAccount();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", condition.call());
	}

	/** Registers and logs in through the account service, as the login screen's register button does. */
	protected void register(String name, String pwd) throws Exception {
		final boolean[] done = new boolean[1];
		AccountService.getInstance().requestRegister(context, name, pwd, 0, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				done[0] = true;
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
			}
		});
		await(() -> done[0]);
	}

	/** The rows of a list, without the footer a paged adapter adds. */
	protected static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
		return out;
	}

	protected static <T extends View> List<T> find(View root, Class<T> type) {
		return find(root, type, new ArrayList<T>());
	}
}
