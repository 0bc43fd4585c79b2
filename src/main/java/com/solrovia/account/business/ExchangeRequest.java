package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

import java.util.Map;

/** Exchanges magic beans for cash or a pay card. */
public class ExchangeRequest extends BaseRequestor {
	private final Map<String, Object> params = SessionParams.create();

	public ExchangeRequest(Context context, String money, int state, int paycardid) {
		super(context, ApiUrls.build("/wallet/exchange"));
		needLogin = true;
		params.put("money", money);
		params.put("state", state);
		params.put("paycardid", paycardid);
	}

	@Override
	protected byte[] buildBody() {
		return SessionParams.encrypt(params);
	}
}
