package com.solrovia.account.business;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.my.branch.BranchHelper;

/** window.android of the cash-back pages: the page asks the app for the account and for WeChat or mobile binding. */
public class WxinCashBackJSObject {
	private Activity activity;

	public WxinCashBackJSObject(Activity activity, BranchHelper branchHelper, int from, int source) {
		this.activity = activity;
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

	/** Opens mobile binding as from the web page (1), whose ReceiveBag() SimpleWebViewActivity then calls. */
	@JavascriptInterface
	public void bindMobile() {
		activity.startActivity(new Intent(activity, PhoneBoundActivity.class).putExtra("from", 1));
	}

	@JavascriptInterface
	public void close() {
		activity.finish();
	}
}
