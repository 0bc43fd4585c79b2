/*
 * Sends the launch FeedRequest for one device to the base API URL, using AnalyticsConstants.appKey
 * as its callback field. The result reaches only the given callback.
 */
package com.solrovia.discover.remote;

import android.content.Context;

import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.resmodule.ApiUrls;

public class LaunchRequester {
    private static String baseUrl = ApiUrls.getBaseUrl();

    public static void request(Context context, String deviceId, Requestor.RequestCallback callback){
        FeedRequest request=new FeedRequest(context,baseUrl,deviceId, AnalyticsConstants.appKey);
        request.execute(callback);
    }
}
