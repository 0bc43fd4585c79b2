package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Exchanges magic beans for cash or a pay card. */
public class ExchangeRequest extends SessionRequest {
	public ExchangeRequest(Context context, String money, int state, int paycardid) {
		super(context, ApiUrls.build("/wallet/exchange"));
		params.put("money", money);
		params.put("state", state);
		params.put("paycardid", paycardid);
	}
}
