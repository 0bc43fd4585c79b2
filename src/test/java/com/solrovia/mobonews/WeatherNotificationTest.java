package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import backend.Backend;

/** The ongoing weather notification of the city chosen on the switch-city page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherNotificationTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		CustomTabManager.release();
		backend = Backend.start(0);
	}

	@After
	public void tearDown() {
		WeatherNotifier.cityCode = null;
		backend.stop();
	}

	@Test
	public void choosingACityPostsTheOngoingNotificationWithItsWeather() throws Exception {
		MainActivity main = AppLauncher.launch(backend);
		// the page that the weather header's city opens, with the city list the app fetched at its start
		SwitchCityActivity page = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
		ListView cities = page.findViewById(R.id.list);
		assertEquals("Shanghai", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 1);

		ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		for (int i = 0; i < 1000 && notifications.getNotification(1) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		Notification posted = notifications.getNotification(1);
		assertNotNull("no weather notification", posted);
		assertEquals(Notification.FLAG_ONGOING_EVENT, posted.flags & Notification.FLAG_ONGOING_EVENT);
		View shown = posted.contentView.apply(main, new FrameLayout(main));
		assertEquals("Shanghai", ((TextView) shown.findViewById(R.id.city)).getText().toString());
		assertEquals("Cloudy", ((TextView) shown.findViewById(R.id.weather_desc)).getText().toString());
		assertEquals("11", ((TextView) shown.findViewById(R.id.temperature)).getText().toString());
	}
}
