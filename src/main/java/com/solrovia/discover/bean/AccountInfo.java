package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** The account info the server returns for the signed-in account. */
public class AccountInfo implements Serializable {

	public String account;
	public String nick;

	public void initDataFromJson(JSONObject json) throws JSONException {
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			data = json;
		}
		account = data.optString("account");
		nick = data.optString("nick");
	}
}
