package com.solrovia.discover.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A discover API call: the body map goes out as encrypted JSON; the reply's root is kept. */
public class DiscoverRequestor extends ApiRequest {

	protected final Map<String, Object> body = new HashMap<>();
	private JSONObject root;

	/** url is a path on the API server or a full URL. */
	public DiscoverRequestor(Context context, String url) {
		super(context, ApiUrls.build(url));
		setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
	}

	public DiscoverRequestor(Context context, String url, Map<String, Object> params) {
		this(context, url);
		body.putAll(params);
	}

	@Override
	protected byte[] buildBody() {
		try {
			byte[] data = JSON.toJSONString(body).getBytes("UTF-8");
			return Crypto.encrypt(data, data.length, AppContext.encryptKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		this.root = root;
	}

	/** The whole reply {code, message, data...}; null until a success. */
	public JSONObject getJsonResult() {
		return root;
	}

	/** The reply's "data" object; null until a success. */
	public JSONObject getData() {
		return root == null ? null : root.optJSONObject("data");
	}
}
