/*
 * Sends upload and comment requests for the account module. Both senders are static, so they work
 * without the instance that getInstance lazily creates under the class lock. upload passes all its
 * arguments plus the machine code to an UploadRequest. uploadComment fills a SessionRequest's
 * params map key by key.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

public class AccountUploader {

	private static AccountUploader instance;
	
	public static synchronized AccountUploader getInstance() {
		if(null == instance) {
			instance = new AccountUploader();
		}
		return instance;
	}
	
	public static void upload(Context context, String deviceid, int typeid, 
			int paycardtypeid, String info, String error, int devicetype, RequestCallback callback) {
		(new UploadRequest(context, deviceid, typeid, paycardtypeid, info, error,
				devicetype, AnalyticsConstants.machineCode)).execute(callback);

	}
	
	/**
	 * Posts a comment on an article, or a reply to one of its comments (replyCommentId and replyUserId).
	 */
	public static void uploadComment(Context context, String articleId, int placeId, int index, String replyCommentId,
			String comment, int replyUserId, RequestCallback callback) {
		SessionRequest request = new SessionRequest(context, ApiUrls.build("/news/comment/send"));
		// Every key is put on each call, so a plain comment still sends replycommentid and
		// replyuserid with whatever values the caller passed.
		request.params.put("articleid", articleId);
		request.params.put("placeid", placeId);
		request.params.put("index", index);
		request.params.put("replycommentid", replyCommentId);
		request.params.put("comment", comment);
		request.params.put("replyuserid", replyUserId);
		request.execute(callback);
	}
}
