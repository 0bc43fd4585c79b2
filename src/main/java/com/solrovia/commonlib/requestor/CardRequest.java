/*
 * Builds the card request for ApiUrls.getCardUrl(), putting each constructor argument into the
 * inherited body under a lowercase key such as "developid" or "gettype".
 */
package com.solrovia.commonlib.requestor;

import android.content.Context;

import com.solrovia.discover.request.DiscoverRequestor;
import com.solrovia.resmodule.ApiUrls;

/** The recommended-card request of a developer's app. */
public class CardRequest extends DiscoverRequestor {

	public CardRequest(Context context, String developId, int version, int pcode, int appcode, int getType, int statId) {
		super(context, ApiUrls.getCardUrl());
		body.put("developid", developId);
		body.put("version", version);
		body.put("pcode", pcode);
		body.put("appcode", appcode);
		body.put("gettype", getType);
		body.put("statid", statId);
	}
}
