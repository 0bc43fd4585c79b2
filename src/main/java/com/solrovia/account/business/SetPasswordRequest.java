package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

/** Sets the first password of an account that has none (one made by a silent or third-party login). */
public class SetPasswordRequest extends SessionRequest {
	public SetPasswordRequest(Context context, String pwd) {
		super(context, ApiUrls.build("/user/setpassword"));
		params.put("pws", pwd);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		AccountInfo info = AccountManager.getAccount();
		if (info != null) {
			info.haspws = 1;
			AccountManager.setAccount(info);
		}
	}
}
