/*
 * Callback that receives loaded weather data as a WeatherBean.
 */
package com.solrovia.discover.remote;

import com.solrovia.discover.bean.WeatherBean;

public interface InfoCallback {
    void onWeatherLoaded(WeatherBean bean);
}
