package com.solrovia.discover.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.customtab.request.TabConfigRequest;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.CityInfoBean;
import com.solrovia.discover.bean.NewsList;
import com.solrovia.discover.bean.WeatherBean;
import com.solrovia.discover.request.CommentRequestor;
import com.solrovia.discover.request.DiscoverDataRequest;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Store;

/** The discover jobs through DiscoverManager, RequestHelper and WeatherManager against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverDataTest {
	private Backend backend;
	private Requestor done;
	private String failure;

	@Before
	public void start() throws Exception {
		AppContext.init(RuntimeEnvironment.getApplication());
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
	}

	@After
	public void stop() {
		backend.stop();
	}

	private final Requestor.RequestCallback callback = new Requestor.RequestCallback() {
		@Override
		public void onSuccess(Requestor requestor, String message) {
			done = requestor;
		}

		@Override
		public void onFailure(Requestor requestor, int code, String message) {
			failure = code + " " + message;
		}
	};

	/** Waits for the answer on the main looper; true on success. */
	private boolean await() throws InterruptedException {
		done = null;
		failure = null;
		for (int i = 0; i < 500 && done == null && failure == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer", done != null || failure != null);
		return done != null;
	}

	private void signIn() {
		Store.User user = backend.store.register("reader", "secret");
		AccountInfo info = new AccountInfo();
		info.account = user.account();
		info.st = user.st;
		AccountManager.setAccount(info);
	}

	private JSONObject comments(String articleId) throws Exception {
		RequestHelper.fetch(AppContext.context, articleId, 1101, 0, null, callback);
		assertTrue(failure, await());
		return ((CommentRequestor) done).getResult();
	}

	@Test
	public void likeIsCountedOnce() throws Exception {
		signIn();
		String account = AccountManager.getAccount().account;
		DiscoverManager.fetchDiscoverList(AppContext.context, account, "1002", 1, 1101, 1, callback);
		assertTrue(failure, await());
		assertEquals(1, comments("1002").getInt("up"));
		assertEquals(1, comments("1002").getInt("upordown"));

		DiscoverManager.fetchDiscoverList(AppContext.context, account, "1002", 1, 1101, 1, callback);
		assertTrue(!await() && failure.startsWith("5 "));
		assertEquals(1, comments("1002").getInt("up"));
	}

	@Test
	public void weatherOfTheChosenCityAndLaterOfTheSavedOne() throws Exception {
		final WeatherBean[] got = new WeatherBean[1];
		WeatherManager.getInstance().setCallback(bean -> got[0] = bean);
		CityInfoBean city = new CityInfoBean();
		city.id = 101020100L;
		city.name = "Shanghai";
		WeatherManager.getInstance().load(city, false);
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Shanghai", got[0].city);
		assertEquals(11, got[0].temp);
		assertEquals("Cloudy", got[0].climate);

		got[0] = null;
		WeatherManager.getInstance().load(null, true);
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Shanghai", got[0].city);
		assertEquals("101020100", PreferenceUtil.getString(AppContext.context, "HISTORY_CITY_ID"));
	}

	@Test
	public void feedPageIsCachedForTheChannel() throws Exception {
		DiscoverManager.deleteCache(1102);
		DiscoverManager.fetchDiscoverData(AppContext.context, "no_account", 1102, "", 8, "1", callback);
		assertTrue(failure, await());
		assertTrue(DiscoverManager.isCacheExists("discoverData_1102"));
		NewsList cached = new NewsList();
		cached.initDataFromJson(new JSONObject(DiscoverManager.readCache("discoverData_1102")).getJSONObject("data"));
		assertEquals(((DiscoverDataRequest) done).getResult().mNewsBean.get(2).id, cached.mNewsBean.get(2).id);
		DiscoverManager.deleteCache(1102);
		assertTrue(!DiscoverManager.isCacheExists("discoverData_1102"));
	}

	@Test
	public void tabConfigIsStoredAndReordered() throws Exception {
		CustomTabManager.requestTabConfig(AppContext.context, "0", callback);
		assertTrue(failure, await());
		JSONObject config = ((TabConfigRequest) done).getResult();
		CustomTabManager.clearTabs(AppContext.context);
		for (String key : new String[]{"menus", "recomments"}) {
			for (int i = 0; i < config.getJSONArray(key).length(); i++) {
				CustomTab tab = new CustomTab();
				tab.parseObject(config.getJSONArray(key).getJSONObject(i), key.equals("menus") ? "0" : "1");
				CustomTabManager.insertTab(AppContext.context, tab);
			}
		}
		List<CustomTab> mine = CustomTabManager.getTabs(AppContext.context, "1", false);
		List<CustomTab> others = CustomTabManager.getTabs(AppContext.context, "1", true);
		assertEquals(7, mine.size());
		assertEquals(1, others.size());
		assertEquals(1101, mine.get(0).placeId);

		Collections.reverse(mine);
		mine.add(others.remove(0));
		CustomTabManager.saveTabOrder(AppContext.context, mine, others, 1);
		List<CustomTab> saved = CustomTabManager.getTabs(AppContext.context, "1", false);
		assertTrue(CustomTabManager.isSameTabList(mine, saved));
		assertEquals(1300, saved.get(7).placeId);
		assertEquals(0, CustomTabManager.getTabs(AppContext.context, "1", true).size());
		assertEquals(1, CustomTabManager.getSelectedIndex(saved));
		assertEquals(1102, CustomTabManager.getTabByPlaceId(AppContext.context, 1102).placeId);

		CustomTabManager.requestTabConfig(AppContext.context, "1", callback);
		assertTrue(failure, await());
		assertEquals(null, ((TabConfigRequest) done).getResult());
	}

	@Test
	public void articleLinksOpenTheArticleOtherLinksAPage() throws Exception {
		Method parseJump = Class.forName("com.solrovia.discover.util.JumpUtil").getDeclaredMethod("parseJump", String.class);
		parseJump.invoke(null, backend.url() + "/page/article?jumptype=1&id=1003");
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1003", article.getStringExtra("articleid"));

		parseJump.invoke(null, backend.url() + "/page/share?id=1003");
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.url() + "/page/share?id=1003", page.getStringExtra(SimpleWebViewActivity.EXTRA_URL));
	}
}
