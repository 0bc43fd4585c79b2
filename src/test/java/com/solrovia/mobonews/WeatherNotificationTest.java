package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.util.CityListUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

/** The city channel, and the city chosen from it: its weather in the ongoing notification, its name and weather in the channels. */
public class WeatherNotificationTest extends AppTestBase {

	@Test
	public void aCityChosenFromTheCityChannelPostsItsWeatherNotificationAndGivesTheChannelsItsNameAndWeather() throws Exception {
		launch();
		// the list of cities comes with the login at start
		waitFor(() -> CityListUtil.getCityList().contains("Shanghai"));
		ListView city = openChannel("City").getView().findViewById(R.id.list);
		String switchCity = main.getString(R.string.city_header_text, "").trim();
		waitFor(() -> withText(city, switchCity) != null);
		String rows = rowsText(city);
		assertTrue(rows, rows.contains("City council approves new bike lanes") && rows.contains("Library extends its opening hours"));
		SwitchCityActivity cities = open(withText(city, switchCity), SwitchCityActivity.class);
		tapRow(cities.getWindow().getDecorView(), "Shanghai");
		assertTrue(cities.isFinishing());

		ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> notifications.getNotification(1) != null);
		Notification posted = notifications.getNotification(1);
		assertEquals(Notification.FLAG_ONGOING_EVENT, posted.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals("Shanghai", shown(posted, R.id.city));
		assertEquals("Cloudy", shown(posted, R.id.weather_desc));
		assertEquals("11", shown(posted, R.id.temperature));

		// the local ("native") channel takes the city's name, and shows its weather
		View local = openChannel("Shanghai").getView();
		TextView humidity = local.findViewById(R.id.weather_humidity_tv);
		waitFor(() -> humidity.getText().toString().equals("65"));
		assertEquals("11°", ((TextView) local.findViewById(R.id.today_weather_temp)).getText().toString());
		assertEquals(View.VISIBLE, local.findViewById(R.id.hum_rec).getVisibility());
		// the city channel's page, made again, names the city in its header
		ListView again = openChannel("City").getView().findViewById(R.id.list);
		waitFor(() -> rowsText(again).contains(main.getString(R.string.city_header_text, "Shanghai")));
	}

	/** The text of the notification's view of the id, as the notification shade draws it. */
	private String shown(Notification posted, int id) {
		return ((TextView) posted.contentView.apply(main, new FrameLayout(main)).findViewById(id)).getText().toString();
	}
}
