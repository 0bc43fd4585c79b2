/*
 * Fetches an article's share title, link, image and description from a path resolved by
 * ApiUrls.build.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.model.ShareInfo;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Fetches the share text of an article from the share-config URL. */
public class ShareInfoRequest extends BaseRequestor {
	private ShareInfo shareInfo;

	/**
	 * Extends BaseRequestor, so no session account, token or encrypted params body is added.
	 */
	public ShareInfoRequest(Context context, String url) {
		super(context, ApiUrls.build(url));
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		// A reply without data throws here. Any missing field below becomes empty text.
		JSONObject data = root.getJSONObject("data");
		shareInfo = new ShareInfo();
		shareInfo.title = data.optString("title");
		shareInfo.url = data.optString("url");
		shareInfo.imageUrl = data.optString("imageUrl");
		shareInfo.description = data.optString("description");
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}
}
