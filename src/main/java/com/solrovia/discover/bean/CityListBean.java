/*
 * City list: parses the data array into CityBeans and reuses the same list, clearing it on each
 * parse.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListBean implements Serializable {

	public List<CityBean> mCitysBean;

	public void initDataFromJson(JSONObject serverjson) throws JSONException {

		if (serverjson != null) {

			// 获取城市列表
			JSONArray articleInfoList = serverjson.optJSONArray("data");
			CityBean city;
			// A missing or non-array data leaves mCitysBean as it was, which may be null.
			if (articleInfoList != null) {
				if (mCitysBean == null) {
					mCitysBean = new ArrayList<CityBean>();
				}
				// Cleared before refilling so that a re-parse replaces the cities instead of
				// appending to them.
				mCitysBean.clear();
				for (int i = 0; i < articleInfoList.length(); i++) {
					city = new CityBean();
					city.initDataFromJson(articleInfoList.getJSONObject(i));
					mCitysBean.add(city);
				}
			}

		}
	}
}
