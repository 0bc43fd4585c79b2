/*
 * Shows the weather cities in the title and list inherited from NewsListActivity. Names and ids
 * come from the "data" array of the JSON returned by CityListUtil.getCityList and are kept in two
 * parallel lists, so a row's position picks both. A tap builds a CityInfoBean and asks
 * WeatherNotifier for that city's weather. It then sets WeatherNotifier.cityCode to the city's id,
 * announces SWITCH_CITY with the name and closes.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.CityInfoBean;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.discover.util.CityListUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Lists the weather cities; the chosen one is stored, its weather loaded (also into the ongoing notification) and the local tab retitled. */
public class SwitchCityActivity extends NewsListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.discover_choose_city);
		final List<String> names = new ArrayList<>();
		final List<Long> ids = new ArrayList<>();
		// A parse failure is only logged: rows read before it stay and are shown, and the list may
		// be empty.
		try {
			JSONArray data = new JSONObject(CityListUtil.getCityList()).optJSONArray("data");
			// A missing "data" array ends the loop at once and leaves an empty list.
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject city = data.getJSONObject(i);
				names.add(city.optString("Name"));
				ids.add(city.optLong("Id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(names.get(position), ids.get(position));
			}
		});
	}

	private void chooseCity(String name, long id) {
		CityInfoBean city = new CityInfoBean();
		city.id = id;
		city.name = name;
		WeatherNotifier.getInstance(this).fetchWeatherByFilter(city);
		// cityCode holds the new id before refresh runs, so the refresh works on the chosen city.
		WeatherNotifier.cityCode = String.valueOf(id);
		WeatherNotifier.getInstance(this).refresh();
		// The name travels as the "cityName" extra for listeners of SWITCH_CITY.
		EventBus.fireEvent(AppEvent.SWITCH_CITY, new Intent().putExtra("cityName", name));
		finish();
	}
}
