/*
 * Runs the app against the test backend and drives the Discover tab end to end. It covers feed
 * paging, card rows, an article page's labels and likes, a joke's page, the video play page,
 * thumbs-up events after screens close, search with follow, and reading the feed aloud. Each test
 * seeds or changes backend.store before launch, acts through the views, and checks both the views
 * and the backend user's state. Read aloud runs on Robolectric's TextToSpeech shadow, and the
 * tests call its init listener by hand to choose when the engine is ready.
 */
package com.solrovia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;
import com.solrovia.mobonews.AppTestBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The Discover tab's feed, an article's page, the video tab's play page, search and read aloud, from the app's start. */
public class DiscoverUiTest extends AppTestBase {

	@Test
	public void theFeedShowsTheChannelsAndLoadsTheNextPageAtItsEnd() throws Exception {
		for (int i = 1; i <= 6; i++) {
			// Six extra articles, ids 3001 to 3006, so the feed has more than one page to load.
			addArticle(3000 + i, "Older story " + i, "2026-12-0" + i + " 08:00");
		}
		launch();
		String tabs = text(main.findViewById(R.id.discovertab));
		assertTrue(tabs, tabs.contains("Headlines") && tabs.contains("Tech") && tabs.contains("Video"));
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "City opens a new riverside park");
		NewsAdapter rows = adapter(list);
		// The first page holds 8 rows; after scrolling to the end the next page brings the total
		// to 11.
		assertEquals(8, rows.getCount());
		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return rows.getCount() > 8;
		});
		assertEquals(11, rows.getCount());
	}

	@Test
	public void twoCardRowsShowTheirOwnItemsKeepOneDividerThroughARebindAndTheIconOfAnUnloadedOneOpensItsCard() throws Exception {
		// Two card rows back to back, each listing a different article, so a row bound with the
		// other's data would show the wrong item.
		addArticle(4001, "Morning card", "2026-12-16 09:00").fluentPut("showtype", 15).fluentPut("horizontalcard", JSON.parseObject(
				"{'title':'Morning picks','buttonstatus':1,'buttontype':1,'buttonid':'1002','iconbefore':'/icons/none.png','list':[1002]}"));
		addArticle(4002, "Evening card", "2026-12-16 08:59").fluentPut("showtype", 13).fluentPut("horizontalcard", JSON.parseObject(
				"{'list':[1003]}"));
		String morningItem = backend.store.article(1002).getString("title"), eveningItem = backend.store.article(1003).getString("title");
		launch();
		ListView list = (ListView) listWith(main.getWindow().getDecorView(), "Morning picks");
		View morningRow = withText(list, "Morning picks");
		// Climbs from the title's view up to the list's direct child, the row itself, so the next
		// child can be taken as the evening card's row.
		while (morningRow.getParent() != list) {
			morningRow = (View) morningRow.getParent();
		}
		RecyclerView morning = find(morningRow, RecyclerView.class);
		RecyclerView evening = find(list.getChildAt(list.indexOfChild(morningRow) + 1), RecyclerView.class);
		waitFor(() -> text(morning).contains(morningItem) && text(evening).contains(eveningItem));
		assertFalse(text(morning), text(morning).contains(eveningItem));

		// Rebinding every row must not stack a second divider decoration on the evening card's
		// RecyclerView.
		this.<NewsAdapter>adapter(list).notifyDataSetChanged();
		waitFor(() -> !list.isLayoutRequested());
		assertEquals(1, evening.getItemDecorationCount());

		// the card's icon, which its server doesn't have, opens the card's article
		Intent card = startedBy(morningRow.findViewById(R.id.item_topic_image));
		// The article opened is the card's buttonid, 1002.
		assertEquals("1002", card.getStringExtra("articleid"));
	}

	@Test
	public void aRowOfTheLocalChannelOpensItsArticleWithItsLabelsAndCountsALike() throws Exception {
		// A seeded comment gives the page a comment to wait for before the like is given.
		backend.store.comments(1014).add(JSON.parseObject("{commentid: 1, articleid: 1014, userid: 7, nickname: 'Sam', profile: '', comment: 'See you there!',"
				+ " time: '2026-12-15 12:00', up: 0, down: 0, upordown: 0, replycount: 0}"));
		launch();
		openChannel("Local");
		NewsDetailPlusActivity page = openArticle("Night market returns to the old town");
		// the like is given once the page has its comments: their reply carries the like count too, and one that came
		// after the like would show the count from before it
		waitFor(() -> text(page.findViewById(R.id.detail_content)).contains("The market opens at six in the evening.")
				&& text(page.getWindow().getDecorView()).contains("See you there!"));
		View screen = page.getWindow().getDecorView();
		// The article's labels Food and Old town must both be visible on its page.
		assertTrue(withText(screen, "Food").isShown() && withText(screen, "Old town").isShown());

		TextView likes = page.findViewById(R.id.praise_num);
		int before = Integer.parseInt(likes.getText().toString());
		page.findViewById(R.id.praise).performClick();
		// One tap raises the shown like count by exactly one.
		waitFor(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
	}

	@Test
	public void aJokeByTheNameOfASubscriptionOpensItsPageWithItsComments() throws Exception {
		// The joke's author is given the name of a subscription, and the comment seeded below
		// gives its page something to show.
		backend.store.article(1011).put("author", "Daily Metro");
		backend.store.comments(1011).add(JSON.parseObject("{commentid: 1, articleid: 1011, userid: 7, nickname: 'Sam', profile: '', comment: 'Ha, arrays!',"
				+ " time: '2026-12-15 07:00', up: 0, down: 0, upordown: 0, replycount: 0}"));
		// the Jokes channel among the tabs from the start
		backend.store.data.getJSONArray("channels").getJSONObject(7).remove("recommended");
		launch();
		openChannel("Jokes");
		tapRow(main.getWindow().getDecorView(), "Why did the programmer quit?");
		NewsDetailPlusActivity page = started(NewsDetailPlusActivity.class);
		// The page must show both the seeded comment and the joke's punch line.
		waitFor(() -> text(page.getWindow().getDecorView()).contains("Ha, arrays!")
				&& text(page.getWindow().getDecorView()).contains("Because he didn't get arrays."));
	}

	@Test
	public void aVideoRowOpensItsPlayPageWhichListsTheOtherVideosAndPlaysItsFile() throws Exception {
		launch();
		tapTab(1);
		tapRow(main.getWindow().getDecorView(), "Video: how ice sculptures are made");
		VideoPlayPageActivity page = started(VideoPlayPageActivity.class);
		RecyclerView list = page.findViewById(R.id.recyclerview);
		// The list holds the other videos, with the tapped video first.
		waitFor(() -> text(list).contains("a day with a night-shift nurse"));
		assertTrue(text(list).startsWith("Video: how ice sculptures are made"));

		ArrayList<View> play = new ArrayList<>();
		// The play control is found by its content description, Play.
		list.getChildAt(0).findViewsWithText(play, "Play", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		play.get(0).performClick();
		// The VideoView's URI is fetched, and bytes 4 to 7 must read ftyp, the box type at the
		// head of an MP4 file.
		byte[] file = fetch(shadowOf(find((View) play.get(0).getParent(), VideoView.class)).getVideoURIString());
		assertEquals("ftyp", new String(Arrays.copyOfRange(file, 4, 8), "US-ASCII"));

		// a thumbs-up, which the server takes without a message, counts and says nothing
		TextView up = list.getChildAt(0).findViewById(R.id.tv_up_count);
		String more = String.valueOf(Integer.parseInt(up.getText().toString()) + 1);
		// The toast count before the tap; the thumbs-up must not add to it.
		int toasts = ShadowToast.shownToastCount();
		up.performClick();
		waitFor(() -> up.getText().toString().equals(more));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void theRowsOfAClosedFeedAndPlayPageTakeNoLaterThumbsUp() throws Exception {
		// Removing recommended puts the Jokes channel among the tabs from the start, as in the
		// joke page test.
		backend.store.data.getJSONArray("channels").getJSONObject(7).remove("recommended");
		launch();
		NewsAdapter jokes = adapter((ListView) openChannel("Jokes").getView().findViewById(R.id.list));
		waitFor(() -> jokes.getCount() > 0);
		// The first joke and first video beans are kept to check their counts after the screens
		// close.
		NewsBean joke = jokes.getItem(0);
		NewsAdapter videos = adapter((ListView) openChannel("Video").getView().findViewById(R.id.list));
		waitFor(() -> videos.getCount() > 0);
		NewsBean video = videos.getItem(0);
		tapRow(main.getWindow().getDecorView(), video.title);
		VideoPlayPageActivity page = started(VideoPlayPageActivity.class);
		RecyclerView list = page.findViewById(R.id.recyclerview);
		waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_up_count) != null);
		TextView up = list.getChildAt(0).findViewById(R.id.tv_up_count);

		close(page);
		close(main);
		// Fires a thumbs-up event with count 99 for each bean after the play page and the main
		// screen are closed; neither the beans nor the play page's row may take it.
		for (NewsBean shown : new NewsBean[]{joke, video}) {
			EventBus.fireEvent(AppEvent.JOKE_UP_CLICK, new Intent().putExtra("isUpNews", true).putExtra("fromMoreFunction", true)
					.putExtra("articleId", String.valueOf(shown.id)).putExtra("nowUpNum", 99));
		}
		assertNotEquals(99, joke.upCount);
		assertNotEquals("99", up.getText().toString());
		assertNotEquals(99, video.upCount);
	}

	@Test
	public void searchListsTheMatchingSubscriptionToFollowAndTheArticlesWithTheKeywordMarked() throws Exception {
		launch();
		SearchActivity search = open(main.findViewById(R.id.search_icon), SearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("metro");
		search.findViewById(R.id.search_btn).performClick();
		ListView list = search.findViewById(R.id.list);
		waitFor(() -> withText(list, "Metro line 9 extension on schedule") != null);
		// Only the matching article is listed, and its title carries a colour span that marks the
		// keyword.
		assertEquals(1, adapter(list).getCount());
		assertTrue(marked(withText(list, "Metro line 9 extension on schedule")));
		TextView name = search.findViewById(R.id.subscription_name);
		assertEquals("Daily Metro", name.getText().toString());
		assertTrue(marked(name));

		TextView follow = search.findViewById(R.id.subscription_operation);
		assertEquals(search.getString(R.string.subscribe_text), follow.getText().toString());
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals(search.getString(R.string.subscribed_text)));
		// Following adds subscription 1 to the backend user's follows, and the server's message is
		// shown as a toast.
		assertEquals(Collections.singleton(1), user().follows);
		assertEquals("followed", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * True when the text holds at least one ForegroundColorSpan, which these tests take as a
	 * marked keyword.
	 */
	private static boolean marked(TextView view) {
		return view.getText() instanceof Spanned && ((Spanned) view.getText()).getSpans(0, view.length(), ForegroundColorSpan.class).length > 0;
	}

	/** Turns read aloud on in the settings and returns the feed's read button, back on the Discover tab. */
	private TextView readAloudButton() throws Exception {
		openAccountTab();
		MenumoreActivity settings = open(main.findViewById(R.id.settingsBtn), MenumoreActivity.class);
		tapRow(settings.getWindow().getDecorView(), settings.getString(R.string.setting_baidutts));
		close(settings);
		// back on the main screen
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		tapTab(0);
		return withText(main.getWindow().getDecorView(), main.getString(R.string.tts_read));
	}

	@Test
	public void readAloudTurnedOnInTheSettingsReadsTheFeedOneRowAfterTheOtherThenStops() throws Exception {
		TextView button = readAloudButton();
		NewsAdapter rows = adapter(listWith(main.getWindow().getDecorView(), "City opens a new riverside park"));
		button.performClick();
		// The shadow of the last TextToSpeech created; its init is reported only here, so the test
		// controls when the engine is ready.
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// With the engine ready, the button reads stop.
		assertEquals(main.getString(R.string.tts_stop), button.getText().toString());

		// the engine here reports each utterance done at once
		shadowOf(Looper.getMainLooper()).idle();
		// One utterance per row, each starting with that row's title, after which the button goes
		// back to read.
		assertEquals(rows.getCount(), engine.getSpokenTextList().size());
		for (int i = 0; i < rows.getCount(); i++) {
			assertTrue(engine.getSpokenTextList().get(i).startsWith(rows.getItem(i).title));
		}
		assertEquals(main.getString(R.string.tts_read), button.getText().toString());
	}

	@Test
	public void readAloudStartedThenAnotherChannelOpenedBeforeTheEngineIsReadyReadsThatChannel() throws Exception {
		// Read is tapped before the engine is ready; opening Tech after that must make the reading
		// use the Tech rows.
		readAloudButton().performClick();
		NewsAdapter rows = adapter((ListView) openChannel("Tech").getView().findViewById(R.id.list));
		waitFor(() -> rows.getCount() > 0);
		// the engine gets ready only now, the row it was to read first gone from the list
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		// The count and the first title both come from the Tech rows, not from the feed that was
		// showing when read was tapped.
		assertEquals(rows.getCount(), engine.getSpokenTextList().size());
		assertTrue(engine.getSpokenTextList().get(0).startsWith(rows.getItem(0).title));
	}
}
