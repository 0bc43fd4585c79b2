package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.model.GiftResult;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** The red bags: type 0 asks when the next one opens, 1 takes the popup's bag, 2 opens the bag at an index. */
public class GiftRequest extends SessionRequest {
	private GiftResult result;

	public GiftRequest(Context context) {
		this(context, 0, 0);
	}

	public GiftRequest(Context context, int type, int redBagIndex) {
		super(context, ApiUrls.build("/gift/redbag"));
		params.put("type", type);
		params.put("redbagindex", redBagIndex);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		result = new GiftResult();
		result.initDataFromJson(root.getJSONObject("data"));
	}

	public GiftResult getResult() {
		return result;
	}
}
