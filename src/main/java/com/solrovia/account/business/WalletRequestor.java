/*
 * Fetches the wallet and keeps it as a WalletInfo filled from the reply's data.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.bean.WalletInfo;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Fetches the user's magic-bean wallet. */
public class WalletRequestor extends SessionRequest {
	private WalletInfo walletInfo;

	public WalletRequestor(Context context) {
		super(context, ApiUrls.build("/wallet/info"));
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		// The WalletInfo is created before data is read. A reply without data therefore throws and
		// leaves an empty WalletInfo behind.
		walletInfo = new WalletInfo();
		walletInfo.initDataFromJson(root.getJSONObject("data"));
	}

	public WalletInfo getWalletInfo() {
		return walletInfo;
	}
}
