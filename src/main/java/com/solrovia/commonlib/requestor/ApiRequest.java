package com.solrovia.commonlib.requestor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.ResponseUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.List;

/** An encrypted API request: its reply is Base64 ciphertext of {code, message, data...}, code 0 meaning success. */
public abstract class ApiRequest extends Requestor {
	protected boolean needAuth;
	protected boolean needCache;
	protected boolean needEncrypt;
	protected boolean needDecrypt;
	protected boolean needSign;
	protected boolean needReport;
	protected boolean noSessionWhenLoggedOut;
	/** Adds the app's version name to the query as "version". */
	protected boolean appendVersion;
	protected boolean encryptedResponse;
	protected boolean customParse;
	protected boolean customPost;
	protected String encryptKey;
	protected String secretCode;

	public ApiRequest(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<NameValuePair> queryParams() {
		List<NameValuePair> params = super.queryParams();
		if (appendVersion && context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				params.add(new BasicNameValuePair("version", info.versionName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	@Override
	protected synchronized boolean parseResponse(String response) throws Exception {
		return handleResponse(response);
	}

	/** Decrypts the reply, keeps its message, records a non-zero code, and hands the root of a success to the data hooks. */
	protected synchronized boolean handleResponse(String response) throws Exception {
		if (!ResponseUtils.checkResponse(this, response)) {
			return false;
		}
		String json = ResponseUtils.getContent(response);
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		JSONObject root = new JSONObject(json);
		int code = root.getInt("code");
		setMessage(root.optString("message"));
		if (code != 0) {
			setErrorCode(code);
			return false;
		}
		parseResult(root);
		parseData(root);
		parseJson(root);
		handleResult(root);
		handleResponse(root);
		onParseJson(root);
		return true;
	}

	/** The data hooks, each given the root of a successful reply; a subclass overrides the one it uses. */
	public void parseResult(JSONObject root) throws Exception {
	}

	public void parseData(JSONObject root) throws Exception {
	}

	public void parseJson(JSONObject root) throws Exception {
	}

	public void handleResult(JSONObject root) throws Exception {
	}

	public void handleResponse(JSONObject root) throws Exception {
	}

	public void onParseJson(JSONObject root) throws Exception {
	}
}
