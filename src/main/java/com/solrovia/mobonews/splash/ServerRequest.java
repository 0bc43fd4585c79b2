/*
 * Sends an encrypted POST to the server-request URL, with reporting on, and keeps the JSON reply
 * for getResponse. parseResponse reads Code and message, and only a Code of 0 stores the reply.
 */
package com.solrovia.mobonews.splash;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.resmodule.ApiUrls;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ServerRequest extends ApiRequest {

	private JSONObject response;

	public ServerRequest(Context context) {
		super(context, ApiUrls.getServerRequestUrl());
		needReport = true;
		needEncrypt = true;
		setPostMode(com.solrovia.commonlib.requestor.RequestConfig.PostMode.POST_ENCRYPT);

	}

	@Override
	public void parseData(JSONObject response) throws Exception {
		// A null response leaves any earlier stored reply in place.
		if (response != null) {
			this.response = response;
		}
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	protected synchronized boolean parseResponse(String result) throws Exception {
		boolean bRet = false;
		// An empty result returns false without setting an error message or code.
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			// 响应结果
			int code = json.getInt("Code");
			String describe = json.optString("message");
			setErrorMessage(describe);
			// 0 表示成功
			if (0 == code) {
				bRet = true;
				parseData(json);
			} else {
				setErrorCode(code);
			}
		}
		return bRet;
	}

	@Override
	protected byte[] getPostData() {
		return null;
	}

	public JSONObject getResponse() {
		return response;
	}
}
