package com.solrovia.commonlib.utils;

import android.content.Context;

import com.solrovia.discover.bean.CityBean;
import com.solrovia.discover.bean.CityListBean;
import com.solrovia.discover.util.CityListUtil;

import org.json.JSONObject;

/** The located and chosen city, and city names turned into weather city codes. */
public class CityInfo {
	public static String cityId;
	public static String cityName;
	public static String locationCity;
	public static boolean isCustomMenuOpen;
	public static boolean isDiscoverStopped;
	public static boolean keepActive;

	/** "深圳市" gives "深圳". */
	public static String formatCity(Context context, String city) {
		return strip(city, "市");
	}

	/** "南山区" gives "南山". */
	public static String formatDistrict(Context context, String district) {
		return strip(strip(district, "区"), "县");
	}

	private static String strip(String name, String suffix) {
		if (name != null && name.length() > 2 && name.endsWith(suffix)) {
			return name.substring(0, name.length() - suffix.length());
		}
		return name;
	}

	/** The weather code of the city in the saved city list, or the formatted name when it is not there. */
	public static String getCityCode(Context context, String city) {
		String name = formatCity(context, city);
		try {
			CityListBean list = new CityListBean();
			list.initDataFromJson(new JSONObject(CityListUtil.getCityList()));
			if (list.mCitysBean != null) {
				for (CityBean bean : list.mCitysBean) {
					if (name.equals(formatCity(context, bean.name))) {
						return bean.badiuCityCode;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
}
