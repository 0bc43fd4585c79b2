package com.solrovia.mobo.sdk.request;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.UrlBuilder;

/** The parameters every list URL carries: app, channel and device. */
public class CommonParams {

	public static void append(UrlBuilder builder) {
		builder.addParam("appid", AnalyticsConstants.appId);
		builder.addParam("channelcode", AnalyticsConstants.channelCode);
		builder.addParam("devid", AnalyticsConstants.machineCode);
	}
}
