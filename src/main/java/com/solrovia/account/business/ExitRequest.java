package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.session.UserSessionDao;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Logs the account out on the server, then forgets the kept session. */
public class ExitRequest extends SessionRequest {
	public ExitRequest(Context context) {
		super(context, ApiUrls.build("/user/exit"));
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		UserSessionDao.clear();
		AccountManager.clearAccount();
	}
}
