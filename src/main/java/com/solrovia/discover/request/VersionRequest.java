/*
 * Posts to /config/version and parses the reply's data object into a VersionConfigBean.
 */
package com.solrovia.discover.request;

import android.content.Context;

import com.solrovia.discover.bean.VersionConfigBean;

import org.json.JSONObject;

/** The version config of the app and its ad plugin. */
public class VersionRequest extends DiscoverRequestor {

	private VersionConfigBean config;

	public VersionRequest(Context context) {
		super(context, "/config/version");
		appendVersion = true;
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		super.parseResult(root);
		JSONObject data = root.optJSONObject("data");
		// A reply without a data object leaves config null, so getConfig returns null until a
		// reply carries data.
		if (data != null) {
			config = new VersionConfigBean();
			config.initDataFromJson(data);
		}
	}

	public VersionConfigBean getConfig() {
		return config;
	}
}
