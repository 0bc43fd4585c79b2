/*
 * Starts comment-list requests. fetch builds a CommentRequestor from the device id, type, count
 * and secret code and executes it with the caller's callback. Because fetch is static, the lazily
 * created, synchronized singleton is not needed to use it.
 */
package com.solrovia.discover.remote;

import android.content.Context;

import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.request.CommentRequestor;

public class RequestHelper {

    private static RequestHelper instance;

    public static synchronized RequestHelper getInstance() {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }


    /**
     * Builds one CommentRequestor that always carries AnalyticsConstants.appKey and starts it at
     * once; the result arrives only through callback.
     */
    public static void fetch(Context context, String deviceId, int gettype,
                             int count, String secretCode, Requestor.RequestCallback callback) {
        CommentRequestor request = new CommentRequestor(context, deviceId, gettype, count, secretCode, AnalyticsConstants.appKey);
        request.execute(callback);
    }


}
