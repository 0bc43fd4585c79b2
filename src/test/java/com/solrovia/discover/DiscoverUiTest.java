package com.solrovia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.fragment.DiscoverFragment;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.discover.util.CityListUtil;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;
import com.solrovia.resmodule.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Store;

/** The Discover tab, the article page, the video play page and search against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverUiTest {
	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
		// an earlier test's main screen, never destroyed, leaves the tab config marked loaded
		CustomTabManager.release();
	}

	@After
	public void stop() {
		AccountManager.clearAccount();
		// the channels' merged feeds live as long as the process; the next test's backend is a new one
		NewsDataCache.getInstance().clear();
		backend.stop();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.call());
	}

	/** Every text under v, shown or not. */
	private static String text(View v) {
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	private void signIn() {
		Store.User user = backend.store.register("reader", "secret");
		user.info.put("headurl", backend.store.abs("/img/34495e.png"));
		AccountInfo info = new AccountInfo();
		info.account = user.account();
		info.st = user.st;
		AccountManager.setAccount(info);
	}

	@Test
	public void discoverTabShowsTheChannelsAndEachRowOfTheFirstPageAndARowTapOpensIt() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
		final ListView[] list = new ListView[1];
		waitFor(() -> (list[0] = activity.findViewById(R.id.list)) != null && list[0].getAdapter().getCount() > 1);

		String tabs = text(activity.findViewById(R.id.discovertab));
		assertTrue(tabs, tabs.contains("Headlines") && tabs.contains("Tech") && tabs.contains("Video"));
		assertEquals(5, ((NewsAdapter) ((android.widget.HeaderViewListAdapter) list[0].getAdapter()).getWrappedAdapter()).getCount());
		String rows = rows(list[0]);
		for (String title : new String[]{"City opens a new riverside park", "Winter festival draws record crowds",
				"Photo of the day: sunrise over the harbour", "Topic: the year in science", "Metro line 9 extension on schedule"}) {
			assertTrue(rows, rows.contains(title));
		}

		list[0].performItemClick(null, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(list[0].getAdapter().getItem(1), opened.getSerializableExtra(NewsDetailPlusActivity.EXTRA_NEWSBEAN));
	}

	@Test
	public void feedLoadsTheNextPageWhenScrolledToItsEndAndDropsADislikedRow() throws Exception {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		NewsAdapter adapter = new NewsAdapter(null, activity, list, null, 0, null, null);
		waitFor(() -> adapter.getCount() > 0);
		assertEquals(8, adapter.getCount());

		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return adapter.getCount() > 8;
		});
		assertEquals(16, adapter.getCount());

		NewsBean disliked = adapter.getItem(0);
		EventBus.fireEvent(AppEvent.DISLIKE_NEWS, new Intent().putExtra("bean", disliked));
		assertEquals(15, adapter.getCount());
		assertTrue(adapter.getItem(0).id != disliked.id);
	}

	@Test
	public void aRefreshPutsTheNewArticleOnTopOfWhatTheChannelShowed() throws Exception {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		NewsAdapter adapter = new NewsAdapter(null, activity, list, null, 1102, null, null);
		waitFor(() -> adapter.getCount() == 3);
		assertEquals(1008, adapter.getItem(2).id);

		com.alibaba.fastjson.JSONObject late = (com.alibaba.fastjson.JSONObject) backend.store.articles.remove(1008).clone();
		late.put("id", 2001);
		late.put("time", "2026-12-31 23:00");
		backend.store.articles.put(2001, late);
		adapter.autoRefresh();
		waitFor(() -> adapter.getCount() == 4);
		assertEquals(2001, adapter.getItem(0).id);
		assertEquals(1008, adapter.getItem(3).id);
		assertTrue(adapter.getItem(3).isLastRefresh && !adapter.getItem(1).isLastRefresh);
	}

	@Test
	public void choosingACityKeepsItAndLoadsItsWeather() throws Exception {
		CityListUtil.save("{\"data\": [{\"Id\": 101010100, \"Name\": \"Beijing\"}, {\"Id\": 101020100, \"Name\": \"Shanghai\"}]}");
		WeatherNotifier.currentWeather = null;
		SwitchCityActivity page = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
		ListView cities = page.findViewById(R.id.list);
		cities.performItemClick(null, 1, 1);
		assertTrue(page.isFinishing());
		assertEquals("101020100", PreferenceUtil.getString(page, "HISTORY_CITY_ID"));
		waitFor(() -> WeatherNotifier.currentWeather != null);
		assertEquals("Shanghai", WeatherNotifier.currentWeather.city);
	}

	@Test
	public void articlePageShowsTheArticleTakesACommentAndCountsALike() throws Exception {
		signIn();
		NewsBean bean = new NewsBean();
		bean.id = 1001;
		bean.placeId = 1101;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailPlusActivity.class)
				.putExtra(NewsDetailPlusActivity.EXTRA_NEWSBEAN, bean);
		NewsDetailPlusActivity page = Robolectric.buildActivity(NewsDetailPlusActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) page.findViewById(R.id.detail_title)).getText().length() > 0);
		assertEquals("City opens a new riverside park", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
		assertTrue(text(page.findViewById(R.id.detail_content)).contains("children's garden"));

		RecyclerView comments = page.findViewById(R.id.recycler_view);
		waitFor(() -> text(comments).contains(page.getString(R.string.discover_no_comment)));
		((EditText) page.findViewById(R.id.edit_comment)).setText("Lovely park");
		page.findViewById(R.id.btn_send).performClick();
		waitFor(() -> text(comments).contains("Lovely park"));
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_comment_count)).getText().toString());

		TextView likes = page.findViewById(R.id.praise_num);
		int before = Integer.parseInt(likes.getText().toString());
		page.findViewById(R.id.praise).performClick();
		waitFor(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
	}

	@Test
	public void videoPlayPageListsTheVideoThenTheOthers() throws Exception {
		NewsBean video = new NewsBean();
		video.id = 1009;
		video.type = 3;
		video.placeId = 1103;
		video.title = "Video: how ice sculptures are made";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayPageActivity.class)
				.putExtra(VideoPlayPageActivity.EXTRA_NEWSBEAN, video);
		VideoPlayPageActivity page = Robolectric.buildActivity(VideoPlayPageActivity.class, intent).setup().get();
		RecyclerView list = page.findViewById(R.id.recyclerview);
		waitFor(() -> text(list).contains("a day with a night-shift nurse"));
		assertTrue(text(list).startsWith(video.title));
	}

	@Test
	public void searchListsTheMatchingArticles() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("KEYWORD", "park");
		SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = page.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(rows(list).contains("City opens a new riverside park"));
	}

	@Test
	public void readAloudSpeaksTheTitlesOneAfterTheOtherThenStops() {
		NewsBean first = new NewsBean();
		first.id = 1;
		first.title = "First";
		NewsBean second = new NewsBean();
		second.id = 2;
		second.title = "Second";
		BaiduTtsManager reader = BaiduTtsManager.getInstance();
		reader.setPlayList(Arrays.asList(first, second));
		reader.startReading(0);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("First", engine.getLastSpokenText());
		assertTrue(first.isReading && BaiduTtsManager.isTtsMode);

		// the engine here reports each utterance done at once
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("First", "Second"), engine.getSpokenTextList());
		assertTrue(!BaiduTtsManager.isTtsMode && !second.isReading);
	}
}
