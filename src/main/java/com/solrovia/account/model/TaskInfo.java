/*
 * Reads one task-hall entry from JSON into private fields exposed by getters, with an optional
 * share block turned into a ShareBean.
 */
package com.solrovia.account.model;

import com.solrovia.account.bean.ShareBean;

import org.json.JSONException;
import org.json.JSONObject;

/** One task of the task hall and whether it is done. */
public class TaskInfo {
	private int tasktype;
	private int istaskdone;
	private String poptext;
	private String title;
	private ShareBean shareBean;

	public void initDataFromJson(JSONObject json) throws JSONException {
		tasktype = json.optInt("tasktype");
		istaskdone = json.optInt("istaskdone");
		poptext = json.optString("poptext");
		title = json.optString("title");
		JSONObject share = json.optJSONObject("share");
		// Without a share object the bean is left as it was, null on a fresh TaskInfo; a parse
		// with share builds a new bean.
		if (share != null) {
			shareBean = new ShareBean();
			shareBean.url = share.optString("url");
			shareBean.title = share.optString("title");
			shareBean.content = share.optString("content");
			shareBean.imageUrl = share.optString("imageUrl");
		}
	}

	public int getTasktype() {
		return tasktype;
	}

	/**
	 * Returned raw; the JSON gives 0 when the key is missing.
	 */
	public int getIstaskdone() {
		return istaskdone;
	}

	public String getPoptext() {
		return poptext;
	}

	public String getTitle() {
		return title;
	}

	public ShareBean getShareBean() {
		return shareBean;
	}
}
