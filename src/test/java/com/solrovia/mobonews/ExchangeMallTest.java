package com.solrovia.mobonews;

import static com.solrovia.mobonews.UserActions.bottomPage;
import static com.solrovia.mobonews.UserActions.fetch;
import static com.solrovia.mobonews.UserActions.first;
import static com.solrovia.mobonews.UserActions.tapBottomTab;
import static com.solrovia.mobonews.UserActions.tapRow;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.solrovia.account.activity.ExchangeMallActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Store;

/** The Account tab's exchange mall, whose pages the server builds for the account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExchangeMallTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void theCashPageShowsTheAccountsPointsAndWhatTheyBuy() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		Store.User user = backend.store.users.get(AccountManager.getAccount().account);
		user.addScore(150, "Daily sign-in");
		tapBottomTab(main, 3);
		ListView menu = bottomPage(main, 3).getView().findViewById(R.id.account_listview);
		tapRow(menu, main.getString(R.string.exchange_mall));
		ExchangeMallActivity mall = Robolectric.buildActivity(ExchangeMallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		((ListView) mall.findViewById(R.id.list)).performItemClick(null, 0, 0);
		SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		String html = new String(fetch(shadowOf(first(page.findViewById(R.id.webview), WebView.class)).getLastLoadedUrl()), "UTF-8");
		for (String shown : new String[]{"Points: " + user.score(), "1 yuan cash: 100 points</li>",
				"5 yuan cash: 500 points (not enough points)"}) {
			assertTrue(html, html.contains(shown));
		}
		assertTrue(html, !html.contains("Reading card"));
	}
}
