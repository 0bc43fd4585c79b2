package com.solrovia.account.business;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.my.branch.BranchHelper;

/**
 * window.android of the cash-back pages: the page asks the app for the account and for WeChat or mobile binding. It
 * answers only a page on the web screen's own site.
 */
public class WxinCashBackJSObject {
	private Activity activity;

	public WxinCashBackJSObject(Activity activity, BranchHelper branchHelper, int from, int source) {
		this.activity = activity;
	}

	private boolean answers() {
		return !(activity instanceof SimpleWebViewActivity) || ((SimpleWebViewActivity) activity).showsOwnSite();
	}

	@JavascriptInterface
	public String getAccount() {
		if (!answers()) {
			return "";
		}
		return AccountManager.getAccount() == null ? "" : AccountManager.getAccount().account;
	}

	/** Binds WeChat; the page's ActWithdrawals() is called once it is bound. */
	@JavascriptInterface
	public void bindWeixin() {
		if (!answers()) {
			return;
		}
		WeixinLoginHandler.getInstance().setLoginType(1);
	}

	/** Opens mobile binding as from the web page (1), whose ReceiveBag() SimpleWebViewActivity then calls. */
	@JavascriptInterface
	public void bindMobile() {
		if (!answers()) {
			return;
		}
		activity.startActivity(new Intent(activity, PhoneBoundActivity.class).putExtra("from", 1));
	}

	@JavascriptInterface
	public void close() {
		if (!answers()) {
			return;
		}
		activity.finish();
	}
}
