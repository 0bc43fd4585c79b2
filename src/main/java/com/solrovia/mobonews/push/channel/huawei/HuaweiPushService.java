package com.solrovia.mobonews.push.channel.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.solrovia.mobonews.push.PushManager;

/** Receives HMS data messages, the app's push JSON, and passes them to PushManager. */
public class HuaweiPushService extends HmsMessageService {
	@Override
	public void onMessageReceived(RemoteMessage message) {
		PushManager.getInstance().handleMessage(message.getData());
	}
}
