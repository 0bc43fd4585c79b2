/*
 * Requests one city's weather from /weather/city and passes the parsed WeatherBean to the single
 * InfoCallback set on the shared instance. load picks the city in this order: the given city,
 * which it also stores as the chosen one, then the stored chosen city, then the located
 * WeatherNotifier.cityCode. fetchWeather is a separate static call that loads the city list.
 */
package com.solrovia.discover.remote;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.bean.CityInfoBean;
import com.solrovia.discover.bean.WeatherBean;
import com.solrovia.discover.request.DiscoverRequestor;
import com.solrovia.discover.request.WeatherRequest;

import java.util.HashMap;
import java.util.Map;

/** Loads the weather of the chosen or located city and hands it to the callback. */
public class WeatherManager {

    private static final WeatherManager instance = new WeatherManager();
    /**
     * One listener for the whole app: setting a new one replaces the old, and a reply that arrives
     * while none is set is dropped.
     */
    private InfoCallback callback;

    public static WeatherManager getInstance() {
        return instance;
    }

    /** The list of cities that have weather. */
    public static void fetchWeather(Context context, Requestor.RequestCallback callback) {
        new WeatherRequest(context).execute(callback);
    }

    public void setCallback(InfoCallback callback) {
        this.callback = callback;
    }

    /**
     * A given city is remembered as the chosen one (HISTORY_CITY, HISTORY_CITY_ID). Without one,
     * the chosen city is used, else the located WeatherNotifier.cityCode. auto tells the server
     * the city came from location.
     */
    public void load(CityInfoBean city, boolean auto) {
        Context context = AppContext.context;
        String cityId;
        String cityName;
        if (city != null) {
            cityId = String.valueOf(city.id);
            cityName = city.name;
            PreferenceUtil.putString(context, "HISTORY_CITY", cityName);
            PreferenceUtil.putString(context, "HISTORY_CITY_ID", cityId);
        } else {
            cityId = PreferenceUtil.getString(context, "HISTORY_CITY_ID", "");
            cityName = PreferenceUtil.getString(context, "HISTORY_CITY", "");
            // A stored id of 0 counts as no choice, e.g. HISTORY_CITY_ID "0" sends
            // WeatherNotifier.cityCode with a null city name.
            if (TextUtils.isEmpty(cityId) || "0".equals(cityId)) {
                cityId = WeatherNotifier.cityCode;
                cityName = null;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("city", cityId);
        params.put("cityname", cityName);
        params.put("auto", auto ? 1 : 0);
        new DiscoverRequestor(context, "/weather/city", params).execute(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                // A parse error is printed and the callback is not called. Failures are ignored in
                // onFailure too, so the listener hears only of successes.
                try {
                    WeatherBean weather = new WeatherBean();
                    weather.initDataFromJson(((DiscoverRequestor) requestor).getJsonResult());
                    if (callback != null) {
                        callback.onWeatherLoaded(weather);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Requestor requestor, int code, String message) {
            }
        });
    }
}
