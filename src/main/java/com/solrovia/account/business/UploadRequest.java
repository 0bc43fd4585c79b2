package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.resmodule.ApiUrls;

/** Uploads a user's text by its type (0 feedback, 22 a joke) or reports a device or pay-card error. */
public class UploadRequest extends SessionRequest {
	public UploadRequest(Context context, String deviceid, int typeid, int paycardtypeid, String info, String error, int devicetype, String machineCode) {
		super(context, ApiUrls.build("/user/upload"));
		params.put("deviceid", deviceid);
		params.put("typeid", typeid);
		params.put("paycardtypeid", paycardtypeid);
		params.put("info", info);
		params.put("error", error);
		params.put("devicetype", devicetype);
		params.put("machinecode", machineCode);
	}
}
