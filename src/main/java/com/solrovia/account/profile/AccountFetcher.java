/*
 * Asks AccountService to sync the cached account's profile, passing its account and st values,
 * then reports to a FetchListener through onSuccess or onError. A missing account, whether before
 * the request or when the reply arrives, is reported as an error, and so is any failed request.
 */
package com.solrovia.account.profile;

import android.content.Context;

import com.solrovia.account.business.AccountService;
import com.solrovia.account.data.store.AccountStore;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.requestor.Requestor;

/** Fetches the logged-in account's profile from the server and tells its city. */
public class AccountFetcher {
	private Context context;

	public AccountFetcher(Context context) {
		this.context = context;
	}

	public void fetch(final FetchListener listener) {
		AccountInfo info = AccountManager.getAccount();
		if (info == null) {
			listener.onError();
			return;
		}
		AccountService.getInstance().syncUserInfo(context, info.account, info.st, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// The account is read again rather than reusing info, so the listener gets the
				// values held when the reply arrives, and a logout in the meantime is reported as
				// an error.
				AccountInfo account = AccountManager.getAccount();
				if (account == null) {
					listener.onError();
				} else {
					listener.onSuccess(account.account, account.city, AccountStore.getInstance(context).getCityCode(context));
				}
			}

			@Override
			public void onFailure(Requestor requestor, int errorCode, String message) {
				listener.onError();
			}
		});
	}
}
