package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One page of a channel's feed: its items and the cursor of the next page. */
public class NewsList implements Serializable {

	/** The new articles of the channel's last refresh, counted by NewsDataMerge. */
	public static int refreshNum = 0;

	public int placeid;
	public String callback;
	public List<NewsBean> mNewsBean;

	public void initDataFromJson(JSONObject data) throws JSONException {
		if (data == null) {
			return;
		}
		placeid = data.optInt("placeid");
		callback = data.optString("callback");
		mNewsBean = new ArrayList<>();
		JSONArray list = data.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			NewsBean bean = new NewsBean();
			bean.initDataFromJson(list.getJSONObject(i));
			mNewsBean.add(bean);
		}
	}
}
