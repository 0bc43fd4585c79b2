package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.ApiRequest;

/** The base of the account requests: an ApiRequest whose bodies carry the signed-in account and session token. */
public abstract class BaseRequestor extends ApiRequest {
	protected boolean needLogin;
	protected boolean requiresLogin;
	protected boolean encrypt;
	protected boolean encrypted;
	protected boolean compressed;
	protected boolean sign;

	public BaseRequestor(Context context, String url) {
		super(context, url);
	}
}
