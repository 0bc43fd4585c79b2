/*
 * Sends nick, avatar URL, sex and isupgrade together in one request. Each call sends all four
 * values for the session's account.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Changes the user's nick, avatar and sex. */
public class ModifyInfoRequest extends SessionRequest {
	public ModifyInfoRequest(Context context, String nick, String headurl, int sex, int isupgrade) {
		super(context, ApiUrls.build("/user/modify"));
		params.put("nick", nick);
		params.put("headurl", headurl);
		params.put("sex", sex);
		params.put("isupgrade", isupgrade);
	}
}
