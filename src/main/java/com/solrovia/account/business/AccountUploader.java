package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.commonlib.utils.AnalyticsConstants;

public class AccountUploader {

	private AccountUploader instance;
	
	public synchronized AccountUploader getInstance() {
		if(null == instance) {
			instance = new AccountUploader();
		}
		return instance;
	}
	
	/**
	 * The machine code is appended to the upload. The result arrives only through the callback.
	 */
	public static void upload(Context context, String deviceid, int typeid, 
			int paycardtypeid, String info, String error, int devicetype, RequestCallback callback) {
		(new UploadRequest(context, deviceid, typeid, paycardtypeid, info, error,
				devicetype, AnalyticsConstants.machineCode)).execute(callback);

	}
	
}
