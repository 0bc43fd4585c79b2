package com.solrovia.mobonews;

import static com.solrovia.mobonews.UserActions.bottomPage;
import static com.solrovia.mobonews.UserActions.fetch;
import static com.solrovia.mobonews.UserActions.first;
import static com.solrovia.mobonews.UserActions.openChannel;
import static com.solrovia.mobonews.UserActions.tapBottomTab;
import static com.solrovia.mobonews.UserActions.tapRow;
import static com.solrovia.mobonews.UserActions.waitFor;
import static com.solrovia.mobonews.UserActions.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** An article's page and a video's play page, opened from their rows after the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleAndVideoPagesTest {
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

	/** Taps the row showing the title in the list and returns the page that the tap starts. */
	private static <T extends Activity> T open(MainActivity main, ListView list, String title, Class<T> page) throws Exception {
		tapRow(list, title);
		return Robolectric.buildActivity(page, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void anArticleOfASubscriptionShowsItsLabelsAndItsSourceWhichTheReaderFollows() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		ListView list = openChannel(main, "Local").getView().findViewById(R.id.list);
		NewsDetailPlusActivity page = open(main, list, "Night market returns to the old town", NewsDetailPlusActivity.class);
		View source = page.findViewById(R.id.sub_source_header);
		waitFor(() -> source.getVisibility() == View.VISIBLE);
		assertEquals("Daily Metro", ((TextView) source.findViewById(R.id.sub_name)).getText().toString());
		View screen = page.getWindow().getDecorView();
		assertTrue(withText(screen, "Food").isShown() && withText(screen, "Old town").isShown());
		TextView follow = source.findViewById(R.id.subscribe_btn);
		waitFor(() -> follow.getText().toString().equals(page.getString(R.string.subscribe_text)));

		follow.performClick();
		waitFor(() -> follow.getText().toString().equals(page.getString(R.string.subscribed_text)));
		assertTrue(backend.store.users.get(AccountManager.getAccount().account).follows.contains(1));
	}

	@Test
	public void thePlayPageGetsTheVideosFile() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		tapBottomTab(main, 1);
		ListView list = bottomPage(main, 1).getView().findViewById(R.id.list);
		VideoPlayPageActivity page = open(main, list, "Video: how ice sculptures are made", VideoPlayPageActivity.class);
		ViewGroup rows = page.findViewById(R.id.recyclerview);
		waitFor(() -> withText(rows, "Video: how ice sculptures are made") != null);
		ArrayList<View> play = new ArrayList<>();
		rows.getChildAt(0).findViewsWithText(play, "Play", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		play.get(0).performClick();
		byte[] file = fetch(shadowOf(first((View) play.get(0).getParent(), VideoView.class)).getVideoURIString());
		assertEquals("ftyp", new String(Arrays.copyOfRange(file, 4, 8), "US-ASCII"));
	}
}
