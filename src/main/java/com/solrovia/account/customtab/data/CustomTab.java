package com.solrovia.account.customtab.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A discover channel tab. flag "0" is one of my tabs, "1" a recommended one; type picks the page
 * (1 web, 2 wallpaper, 3 apps, 4 news, 5 subscriptions); edit 0 is fixed, 1 removable.
 */
public class CustomTab implements Serializable {

	public static List<CustomTab> customTabList;
	public static List<CustomTab> recmmontTabList;

	public String id;
	public String name;
	public String alias;
	public String url;
	public String flag;
	public int type;
	public int placeId;
	public int edit;
	public int isNew;

	public void parseObject(JSONObject json, String flag) {
		id = json.optString("id");
		name = json.optString("name");
		alias = json.optString("alias");
		url = json.optString("url");
		type = json.optInt("type");
		placeId = json.optInt("placeid");
		edit = json.optInt("edit");
		isNew = json.optInt("isnew");
		this.flag = flag;
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", id).put("name", name).put("alias", alias).put("url", url).put("type", type)
				.put("placeid", placeId).put("edit", edit).put("isnew", isNew).put("flag", flag);
	}
}
