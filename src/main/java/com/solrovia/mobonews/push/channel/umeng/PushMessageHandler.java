package com.solrovia.mobonews.push.channel.umeng;

import android.content.Context;

import com.solrovia.mobonews.push.PushManager;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/** Passes each Umeng custom message, the app's push JSON, to PushManager. */
public class PushMessageHandler extends UmengMessageHandler {
	public static final int DEFAULT_TYPE = 0;

	@Override
	public void dealWithCustomMessage(Context context, UMessage message) {
		PushManager.getInstance().handleMessage(message.custom);
	}
}
