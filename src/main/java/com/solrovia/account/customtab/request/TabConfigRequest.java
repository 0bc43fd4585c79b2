package com.solrovia.account.customtab.request;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.discover.request.DiscoverRequestor;

import org.json.JSONObject;

/** The channel tab config, sent when newer than version ver: {ver, menus[], recomments[], payconfig{}}. */
public class TabConfigRequest extends DiscoverRequestor {

	public TabConfigRequest(Context context, String ver) {
		super(context, "/config/tabs");
		body.put("ver", ver);
		body.put("account", AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account");
	}

	/** null when the server has no newer config. */
	public JSONObject getResult() {
		return getData();
	}
}
