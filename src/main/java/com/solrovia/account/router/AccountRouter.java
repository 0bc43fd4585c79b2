/*
 * Keeps one process-wide router and turns a page type into a SimpleWebViewActivity launch. The
 * launch carries the exchange URL built by ApiUrls and hides sharing; the account name is added
 * only while an account is cached.
 */
package com.solrovia.account.router;

import android.content.Context;
import android.content.Intent;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.resmodule.ApiUrls;

/** Opens the exchange mall's pages (1 cash, 3 hot sale) in the app's web page with the user's account. */
public class AccountRouter {
	private static AccountRouter instance;
	private Context context;

	private AccountRouter(Context context) {
		// Only the application context is kept, so the singleton holds on to no activity, whatever
		// context the first caller passed.
		this.context = context.getApplicationContext();
	}

	public static synchronized AccountRouter getInstance(Context context) {
		if (instance == null) {
			instance = new AccountRouter(context);
		}
		return instance;
	}

	public void open(int type) {
		Intent intent = new Intent(context, SimpleWebViewActivity.class);
		intent.putExtra(SimpleWebViewActivity.EXTRA_URL, ApiUrls.build("/page/exchange?type=" + type));
		intent.putExtra(SimpleWebViewActivity.EXTRA_SOURCE, SimpleWebViewActivity.SOURCE_HIDE_SHARE);
		if (AccountManager.getAccount() != null) {
			intent.putExtra(SimpleWebViewActivity.EXTRA_ACCOUNT, AccountManager.getAccount().account);
		}
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
