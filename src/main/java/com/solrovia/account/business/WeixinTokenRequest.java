/*
 * Parses any of WeChat's OAuth replies. A non-zero errcode fails the request with WeChat's code
 * and message. Otherwise the parser picks up tokens and user info according to which keys the
 * reply contains.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.model.AccessTokenInfo;
import com.solrovia.account.model.WeixinUserInfo;
import com.solrovia.commonlib.requestor.Requestor;

import org.json.JSONObject;

/** A call to WeChat's OAuth API (token, check, refresh, user info); a reply with a non-zero errcode fails. */
public class WeixinTokenRequest extends Requestor {
	private AccessTokenInfo accessTokenInfo;
	private WeixinUserInfo userInfo;

	public WeixinTokenRequest(Context context, String url) {
		super(context, url);
	}

	@Override
	protected boolean parseResponse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		// optInt gives 0 when errcode is absent, so a reply without it counts as success.
		int errcode = json.optInt("errcode");
		if (errcode != 0) {
			setErrorCode(errcode);
			setMessage(json.optString("errmsg"));
			return false;
		}
		// A reply with neither access_token nor nickname fills neither field, so both getters
		// return null for it.
		if (json.has("access_token")) {
			accessTokenInfo = new AccessTokenInfo();
			accessTokenInfo.access_token = json.optString("access_token");
			accessTokenInfo.refresh_token = json.optString("refresh_token");
			accessTokenInfo.openid = json.optString("openid");
		}
		// The openid is read again here so the user info holds its own openid, apart from any
		// token info.
		if (json.has("nickname")) {
			userInfo = new WeixinUserInfo();
			userInfo.openid = json.optString("openid");
			userInfo.nickname = json.optString("nickname");
		}
		return true;
	}

	public AccessTokenInfo getAccessTokenInfo() {
		return accessTokenInfo;
	}

	public WeixinUserInfo getUserInfo() {
		return userInfo;
	}
}
