package com.solrovia.mobonews;

import static com.solrovia.mobonews.UserActions.openChannel;
import static com.solrovia.mobonews.UserActions.rows;
import static com.solrovia.mobonews.UserActions.waitFor;
import static com.solrovia.mobonews.UserActions.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.cardsmodule.widget.StatusButton;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.mobo.sdk.download.DownloadFiles;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import backend.Backend;

/** The Discover channels from the app's start: local and city, jokes from the channel editor, apps, subscriptions, and the rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverChannelsTest {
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

	private static ListView list(View page) throws Exception {
		ListView list = page.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && news(list).getCount() > 0);
		return list;
	}

	private static NewsAdapter news(ListView list) {
		return (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theLocalChannelShowsTheWeatherOfTheChosenCityAndTheCityChannelItsNews() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		// the weather refreshes each half hour, for the account's city where the device has no location
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		View local = openChannel(main, "Local").getView();
		TextView humidity = local.findViewById(R.id.weather_humidity_tv);
		waitFor(() -> humidity.getText().toString().equals("30"));
		assertEquals("8°", ((TextView) local.findViewById(R.id.today_weather_temp)).getText().toString());
		assertEquals(View.VISIBLE, local.findViewById(R.id.hum_rec).getVisibility());

		local.findViewById(R.id.switch_weather_rec).performClick();
		SwitchCityActivity cities = Robolectric.buildActivity(SwitchCityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((ListView) cities.findViewById(R.id.list)).performItemClick(null, 1, 1);
		waitFor(() -> humidity.getText().toString().equals("65"));
		assertEquals("11°", ((TextView) local.findViewById(R.id.today_weather_temp)).getText().toString());
		assertNotNull(withText(main.findViewById(R.id.discovertab), "Shanghai"));

		View city = openChannel(main, "City").getView();
		String rows = rows(list(city));
		assertTrue(rows, rows.contains(main.getString(R.string.city_header_text, "Shanghai")));
		assertTrue(rows, rows.contains("City council approves new bike lanes") && rows.contains("Library extends its opening hours"));
	}

	@Test
	public void theJokesChannelAddedInTheChannelEditorShowsTheJokesAndOpensTheJokeEditor() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		main.findViewById(R.id.tab_image).performClick();
		View editor = main.findViewById(R.id.drawer);
		waitFor(() -> withText(editor, "Jokes") != null);
		((View) withText(editor, "Jokes").getParent()).performClick();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> withText(main.findViewById(R.id.discovertab), "Jokes") != null);

		View jokes = openChannel(main, "Jokes").getView();
		ListView list = list(jokes);
		String rows = rows(list);
		assertTrue(rows, rows.contains("Because he didn't get arrays.") && rows.contains("My cat walked across the keyboard and fixed the bug."));
		assertEquals(0, news(list).getItemViewType(0));
		View write = jokes.findViewById(R.id.image_btn);
		assertEquals(View.VISIBLE, write.getVisibility());
		write.performClick();
		assertEquals(EditJokeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAppsChannelDownloadsAnAppAndTheSubscriptionsChannelShowsTheNewestOfEach() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		View apps = openChannel(main, "Apps").getView();
		waitFor(() -> withText(apps, "Notes") != null);
		StatusButton button = UserActions.first((View) withText(apps, "Notes").getParent(), StatusButton.class);
		assertEquals(main.getString(R.string.status_download), button.getText().toString());
		button.performClick();
		waitFor(() -> button.getText().toString().equals(main.getString(R.string.status_install)));
		assertTrue(new File(DownloadFiles.getApkPath("Notes", "1.2", 3)).isFile());

		ListView subscriptions = openChannel(main, "Subscriptions").getView().findViewById(R.id.list);
		waitFor(() -> rows(subscriptions).contains("Tech Weekly"));
		String rows = rows(subscriptions);
		assertTrue(rows, rows.contains("Daily Metro") && rows.contains("Night market returns to the old town"));
		assertTrue(rows, rows.contains("A phone battery that lasts a week"));
	}

	@Test
	public void theChannelsDrawARowOfEachKindWithItsTopLineCardAndAd() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		Set<Integer> kinds = new TreeSet<>();
		ListView list = null;
		for (String channel : new String[]{"Headlines", "Tech", "Video", "Local"}) {
			list = list(openChannel(main, channel).getView());
			for (int i = 0; i < news(list).getCount(); i++) {
				assertNotNull(news(list).getView(i, null, list));
				kinds.add(news(list).getItemViewType(i));
			}
		}
		// every kind but the jokes' (kind 0, in their own channel)
		assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)), kinds);

		String rows = UserActions.text(list);
		for (String shown : new String[]{main.getString(R.string.discover_refresh_here), "Hot", "12 comments", "Around town",
				"Metro line 9 extension on schedule", "Sponsored: a weekend at the Harbour Hotel"}) {
			assertTrue(shown + " in " + rows, rows.contains(shown));
		}
	}
}
