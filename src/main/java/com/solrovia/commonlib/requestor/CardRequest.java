package com.solrovia.commonlib.requestor;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The recommended-card request of a developer's app. */
public class CardRequest extends ApiRequest {
	private final Map<String, Object> body = new HashMap<String, Object>();
	private JSONObject result;

	public CardRequest(Context context, String developId, int version, int pcode, int appcode, int getType, int statId) {
		super(context, ApiUrls.getCardUrl());
		setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
		body.put("developid", developId);
		body.put("version", version);
		body.put("pcode", pcode);
		body.put("appcode", appcode);
		body.put("gettype", getType);
		body.put("statid", statId);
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
	public void parseResult(JSONObject root) {
		result = root;
	}

	public JSONObject getResult() {
		return result;
	}
}
