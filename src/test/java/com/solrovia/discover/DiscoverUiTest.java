package com.solrovia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.discover.util.CityListUtil;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;
import com.solrovia.mobonews.AppTestBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The Discover tab's feed and the article page, from the app's start against the backend replacement. */
public class DiscoverUiTest extends AppTestBase {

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

	private static NewsAdapter rows(AbsListView list) {
		return (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Adds an article of the Headlines channel to the backend's store. */
	private JSONObject addArticle(int id, String title, String time) {
		JSONObject article = (JSONObject) backend.store.article(1005).clone();
		article.put("id", id);
		article.put("title", title);
		article.put("time", time);
		backend.store.articles.put(id, article);
		return article;
	}

	@Test
	public void aRowOfTheFeedOpensItsArticleWhichTakesACommentAndCountsALike() throws Exception {
		launch();
		tapRow(main.getWindow().getDecorView(), "City opens a new riverside park");
		NewsDetailPlusActivity page = started(NewsDetailPlusActivity.class);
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
	public void theFeedShowsTheChannelsLoadsTheNextPageAtItsEndAndDropsADislikedRow() throws Exception {
		for (int i = 1; i <= 6; i++) {
			addArticle(3000 + i, "Older story " + i, "2026-12-0" + i + " 08:00");
		}
		launch();
		String tabs = text(main.findViewById(R.id.discovertab));
		assertTrue(tabs, tabs.contains("Headlines") && tabs.contains("Tech") && tabs.contains("Video"));
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "City opens a new riverside park");
		assertEquals(8, rows(list).getCount());
		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return rows(list).getCount() > 8;
		});
		assertEquals(11, rows(list).getCount());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		int first = rows(list).getItem(0).id;
		list.getChildAt(0).findViewById(R.id.no_interest_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.remove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, rows(list).getCount());
		assertTrue(rows(list).getItem(0).id != first);
		waitFor(() -> backend.store.events.toString().contains("\"dislike\":" + first));
	}

	@Test
	public void aPullOnTheFeedPutsTheNewArticleOnTopOfWhatItShowed() throws Exception {
		launch();
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "City opens a new riverside park");
		assertEquals(5, rows(list).getCount());
		addArticle(2001, "Late news from the harbour", "2026-12-31 23:00");
		backend.store.articles.remove(1005);

		NewPullDownListView pull = (NewPullDownListView) list.getParent();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		waitFor(() -> rows(list).getCount() == 6);
		assertEquals(2001, rows(list).getItem(0).id);
		assertEquals(1005, rows(list).getItem(5).id);
		assertTrue(rows(list).getItem(5).isLastRefresh && !rows(list).getItem(1).isLastRefresh);
		assertTrue(text(pull), text(pull).contains(main.getString(R.string.app_name)));
	}

	@Test
	public void aCityChosenFromTheCityChannelRetitlesTheLocalChannelAndLoadsItsWeather() throws Exception {
		launch();
		// the list of cities comes with the login at start
		waitFor(() -> CityListUtil.getCityList().contains("Shanghai"));
		View tabs = main.findViewById(R.id.discovertab);
		withText(tabs, "City").performClick();
		String title = main.getString(R.string.city_header_text, "").trim();
		waitFor(() -> withText(main.getWindow().getDecorView(), title) != null);
		SwitchCityActivity cities = open(withText(main.getWindow().getDecorView(), title), SwitchCityActivity.class);
		tapRow(cities.getWindow().getDecorView(), "Shanghai");
		assertTrue(cities.isFinishing());
		// the local ("native") channel takes the city's name
		assertTrue(withText(tabs, "Shanghai") != null && withText(tabs, "Local") == null);
		waitFor(() -> WeatherNotifier.currentWeather != null && "Shanghai".equals(WeatherNotifier.currentWeather.city));
		assertEquals("101020100", PreferenceUtil.getString(main, "HISTORY_CITY_ID"));
	}

	@Test
	public void aVideoRowOpensItsPlayPageListingTheOtherVideos() throws Exception {
		launch();
		tab(1);
		tapRow(main.getWindow().getDecorView(), "Video: how ice sculptures are made");
		VideoPlayPageActivity page = started(VideoPlayPageActivity.class);
		RecyclerView list = page.findViewById(R.id.recyclerview);
		waitFor(() -> text(list).contains("a day with a night-shift nurse"));
		assertTrue(text(list).startsWith("Video: how ice sculptures are made"));
	}

	@Test
	public void searchListsTheMatchingArticles() throws Exception {
		launch();
		SearchActivity search = open(main.findViewById(R.id.search_icon), SearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("park");
		search.findViewById(R.id.search_btn).performClick();
		ListView list = search.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		assertEquals(1, rows(list).getCount());
		assertEquals("City opens a new riverside park", rows(list).getItem(0).title);
	}

	@Test
	public void readAloudTurnedOnInTheSettingsReadsTheFeedOneRowAfterTheOtherThenStops() throws Exception {
		launch();
		tab(3);
		MenumoreActivity settings = open(main.findViewById(R.id.settingsBtn), MenumoreActivity.class);
		tapRow(settings.getWindow().getDecorView(), settings.getString(R.string.setting_baidutts));
		settings.finish();
		// back on the main screen
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		tab(0);
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "City opens a new riverside park");
		TextView button = (TextView) withText(main.getWindow().getDecorView(), main.getString(R.string.tts_read));
		button.performClick();
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(main.getString(R.string.tts_stop), button.getText().toString());

		// the engine here reports each utterance done at once
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows(list).getCount(), engine.getSpokenTextList().size());
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertTrue(engine.getSpokenTextList().get(i).startsWith(rows(list).getItem(i).title));
		}
		assertEquals(main.getString(R.string.tts_read), button.getText().toString());
	}
}
