package com.solrovia.account.business;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.my.branch.BranchHelper;

/** window.android of the cash-back pages: the page asks the app for the account and for WeChat or mobile binding. */
public class WxinCashBackJSObject {
	private Activity activity;
	private int from;
	private int source;

	public WxinCashBackJSObject(Activity activity, BranchHelper branchHelper, int from, int source) {
		this.activity = activity;
		this.from = from;
		this.source = source;
	}

	@JavascriptInterface
	public String getAccount() {
		return AccountManager.getAccount() == null ? "" : AccountManager.getAccount().account;
	}

	/** Binds WeChat; the page's ActWithdrawals() is called once it is bound. */
	@JavascriptInterface
	public void bindWeixin() {
		WeixinLoginHandler.getInstance().setLoginType(1);
	}

	/** Opens mobile binding; the page's ReceiveBag() is called once it is bound. */
	@JavascriptInterface
	public void bindMobile() {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.solrovia.account.login.PhoneBoundActivity");
		intent.putExtra("from", from);
		intent.putExtra("source", source);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void close() {
		activity.finish();
	}
}
