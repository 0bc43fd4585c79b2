package com.solrovia.mobonews.push.channel.huawei;

import com.huawei.hms.push.HmsMessaging;
import com.solrovia.mobonews.push.PushHelper;

/** Huawei push: switches HMS push on and subscribes the user's tags; messages come in through HuaweiPushService. */
public class HuaweiPushChannel {
	private static final HuaweiPushChannel INSTANCE = new HuaweiPushChannel();

	public static HuaweiPushChannel getInstance() {
		return INSTANCE;
	}

	public void init() {
		HmsMessaging.getInstance(PushHelper.appContext).turnOnPush();
	}

	public void setTag(String key, String value) {
		HmsMessaging.getInstance(PushHelper.appContext).subscribe(key + "_" + value);
	}

	public void setEnabled(boolean enabled) {
		if (enabled) {
			HmsMessaging.getInstance(PushHelper.appContext).turnOnPush();
		} else {
			HmsMessaging.getInstance(PushHelper.appContext).turnOffPush();
		}
	}
}
