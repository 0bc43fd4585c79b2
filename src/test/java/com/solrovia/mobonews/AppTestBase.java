package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.gift.GiftCountdown;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.session.SessionDbHelper;
import com.solrovia.cardsmodule.download.DownloadManager;
import com.solrovia.cardsmodule.request.DownloadButtonHelper;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Store;

/**
 * Starts the backend replacement, then the app from its launcher as a fresh process would, and acts on its screens as
 * a user would; at the end the app's process ends as Android ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	protected Backend backend;
	protected MainActivity main;
	/** The screens the test started, in their order. */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		freshProcess();
		backend = Backend.start(0);
	}

	/** What the previous process of the app kept in memory goes, with the files it stood for. */
	private static void freshProcess() throws Exception {
		CustomTabManager.release();
		NewsDataCache.getInstance().clear();
		SessionDbHelper.closeInstance();
		AccountManager.clearAccount();
		WeatherNotifier.cityCode = null;
		DownloadButtonHelper.clearCache();
		forget(GiftCountdown.class, "instance");
		forget(AdCacheManager.class, "INSTANCE");
		forget(DownloadManager.class, "instance");
		forget(BaiduTtsManager.class, "instance");
		BaiduTtsManager.isTtsMode = false;
	}

	private static void forget(Class<?> type, String instance) throws Exception {
		Field field = type.getDeclaredField(instance);
		field.setAccessible(true);
		field.set(null, null);
	}

	@After
	public void endProcessAndStopBackend() throws Exception {
		try {
			endProcess();
		} finally {
			backend.stop();
		}
	}

	/**
	 * The app's process ends: the screens started go, latest first, each paused, stopped and destroyed as Android ends
	 * them, so that none answers the app's events later; what the process kept in memory goes; launch() starts afresh.
	 */
	protected void endProcess() throws Exception {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).close();
		}
		screens.clear();
		// the screens' listeners, which the app itself drops when it quits, go with the process
		EventBus.unregisterAll();
		freshProcess();
	}

	/** Starts the app through its splash to its tabs with a feed page on screen. */
	protected MainActivity launch() throws InterruptedException {
		return main = kept(AppLauncher.launch(backend));
	}

	/** Starts the app and taps its Account tab. */
	protected void openAccountTab() throws InterruptedException {
		launch();
		tapTab(3);
	}

	private <T extends Activity> T kept(ActivityController<T> screen) {
		screens.add(screen);
		return screen.get();
	}

	/** Creates and shows the activity that the intent starts, as Android would. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return kept(Robolectric.buildActivity(type, intent).setup());
	}

	/** Ends the screen as Android does once it is finished: it is paused, stopped and destroyed. */
	protected void close(Activity screen) {
		screen.finish();
		for (ActivityController<?> started : screens) {
			if (started.get() == screen) {
				started.close();
			}
		}
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		boolean holds;
		while (!(holds = condition.call()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", holds);
	}

	/** Taps the tab of the main screen's bottom bar at the index (0 Discover ... 3 Account). */
	protected void tapTab(int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the Discover channel tab of the title and returns the channel's page once it has one. */
	protected Fragment openChannel(String title) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.discovertab)).getChildAt(0);
		int index = tabs.indexOfChild(withText(tabs, title));
		tabs.getChildAt(index).performClick();
		ViewPager pager = main.findViewById(R.id.viewpager);
		FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
		waitFor(() -> pager.getCurrentItem() == index && pages.getPage(index) != null && pages.getPage(index).getView() != null);
		return pages.getPage(index);
	}

	/** Clicks the view and starts the activity that the click asks for, which must be of the type, as Android would. */
	protected <T extends Activity> T open(View view, Class<T> type) {
		Intent intent = startedBy(view);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Clicks the view; returns what it asked Android to start. */
	protected static Intent startedBy(View view) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// only what this click starts
		}
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Starts the activity of the type that the app has asked for (what it asked for before is passed over). */
	protected <T extends Activity> T started(Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull(type.getSimpleName() + " not started", intent);
		} while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
		return start(type, intent);
	}

	/** Taps the main screen's list row that shows the string (a row of the Account list, say) and starts the activity it asks for, of the type. */
	protected <T extends Activity> T openRow(int text, Class<T> type) throws Exception {
		tapRow(main.getWindow().getDecorView(), main.getString(text));
		return started(type);
	}

	/** Taps the feed row of the article titled so and returns its page once it shows the article. */
	protected NewsDetailPlusActivity openArticle(String title) throws Exception {
		tapRow(main.getWindow().getDecorView(), title);
		NewsDetailPlusActivity page = started(NewsDetailPlusActivity.class);
		waitFor(() -> title.equals(((TextView) page.findViewById(R.id.detail_title)).getText().toString()));
		return page;
	}

	/** Brings the Discover tab to front: the guidance popup after the automatic login may have moved to the video tab. */
	protected void showDiscover() {
		if (((ViewPager) main.findViewById(R.id.mainactivity_viewpager)).getCurrentItem() != 0) {
			tapTab(0);
		}
	}

	/** Drags the Discover feed down by 200 dp and lets go, then waits until the refresh has ended; returns the list's header text. */
	protected String pullDown() throws Exception {
		showDiscover();
		NewPullDownListView pull = (NewPullDownListView) AppLauncher.feedList(main.getWindow().getDecorView()).getParent();
		float drag = 200 * main.getResources().getDisplayMetrics().density;
		long time = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int step = 1; step <= 10; step++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE, 10, 10 + drag * step / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 10, 10 + drag, 0));
		TextView header = (TextView) pull.getChildAt(0);
		waitFor(() -> header.getText().toString().contains("found"));
		return header.getText().toString();
	}

	/** The importance Android gives the app's process: lower once the user has left it (IMPORTANCE_CACHED), IMPORTANCE_FOREGROUND back in it. */
	protected static void setAppImportance(int importance) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	/** Adds an article to the Headlines channel of the backend's store, like its first one but for the id, title and time. */
	protected JSONObject addArticle(int id, String title, String time) {
		JSONObject article = ((JSONObject) backend.store.article(1001).clone()).fluentPut("id", id).fluentPut("title", title).fluentPut("time", time);
		backend.store.articles.put(id, article);
		return article;
	}

	/** Binds the phone number on the phone binding screen that the app has started, with the code the backend sends. */
	protected void bindPhone(String number) throws Exception {
		PhoneBoundActivity phone = started(PhoneBoundActivity.class);
		((EditText) phone.findViewById(R.id.bound_mobile)).setText(number);
		phone.findViewById(R.id.bound_get_code).performClick();
		waitFor(() -> backend.store.codes.containsKey(number));
		((EditText) phone.findViewById(R.id.bound_code)).setText(backend.store.codes.get(number));
		phone.findViewById(R.id.bound_submit).performClick();
		waitFor(phone::isFinishing);
	}

	/** The backend's record of the account the app is logged in with. */
	protected Store.User user() {
		return backend.store.users.get(AccountManager.getAccount().account);
	}

	/** The first view under root (shown or not) whose text is the text (spaces around it aside), or null. */
	protected static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of the type under root (root too), or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		for (int i = 0; !type.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(root) ? type.cast(root) : null;
	}

	/** The list whose row shows the text. */
	protected static AbsListView listWith(View root, String text) {
		return (AbsListView) row(root, text).getParent();
	}

	/** Waits for the list row under root that shows the text, and taps it. */
	protected static void tapRow(View root, String text) throws Exception {
		waitFor(() -> withText(root, text) != null);
		View row = row(root, text);
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(View root, String text) {
		View row = withText(root, text);
		assertNotNull("no row shows " + text, row);
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Every text shown (VISIBLE) under v, one a line. */
	protected static String text(View v) {
		StringBuilder out = new StringBuilder(v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	/** The adapter of the list's own rows (within the one that adds its header and footer). */
	@SuppressWarnings("unchecked")
	protected static <T extends ListAdapter> T adapter(AbsListView list) {
		ListAdapter rows = (ListAdapter) list.getAdapter();
		return (T) (rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows);
	}

	/** The text of every row the list's adapter draws, on screen or not. */
	protected static String rowsText(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	/** What a web view or the media player gets from the URL. */
	protected static byte[] fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, connection.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}
}
