package com.solrovia.discover.request;

import android.content.Context;

import com.solrovia.discover.bean.ConfigBean;

import org.json.JSONObject;

/** The server's domain config, sent only when newer than the version the app holds. */
public class DomainNameRequest extends DiscoverRequestor {

	private final ConfigBean result = new ConfigBean();

	public DomainNameRequest(Context context, String version) {
		super(context, "/config/domain");
		body.put("ver", version);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		super.parseResult(root);
		result.initDataFromJson(root.optJSONObject("data"));
	}

	public ConfigBean getResult() {
		return result;
	}
}
