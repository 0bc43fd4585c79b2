/*
 * Singleton over Umeng's PushAgent on PushHelper.appContext. init installs PushMessageHandler and
 * registers the device. setTag maps to an alias and setEnabled switches push on or off. Only
 * registration's success is acted on; every other result is discarded.
 */
package com.solrovia.mobonews.push.channel.umeng;

import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobonews.push.PushHelper;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/** Umeng push: registers the device, keeps its token and hands messages to PushMessageHandler. */
public class UmengPushChannel {
	private static final UmengPushChannel INSTANCE = new UmengPushChannel();
	/**
	 * One shared callback that ignores the results of enable and disable.
	 */
	private static final IUmengCallback IGNORE = new IUmengCallback() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(String code, String message) {
		}
	};

	public static UmengPushChannel getInstance() {
		return INSTANCE;
	}

	public void init() {
		PushAgent agent = PushAgent.getInstance(PushHelper.appContext);
		agent.setMessageHandler(new PushMessageHandler());
		agent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				// Overwrites any earlier token; a failed registration leaves the old one in place.
				PreferenceUtil.putString(PushHelper.appContext, "UMENG_PUSH_TOKEN", deviceToken);
			}

			@Override
			public void onFailure(String code, String message) {
			}
		});
	}

	public void setTag(String key, String value) {
		// The value becomes the alias and the key its alias type.
		PushAgent.getInstance(PushHelper.appContext).setAlias(value, key, new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean success, String message) {
			}
		});
	}

	public void setEnabled(boolean enabled) {
		PushAgent agent = PushAgent.getInstance(PushHelper.appContext);
		if (enabled) {
			agent.enable(IGNORE);
		} else {
			agent.disable(IGNORE);
		}
	}
}
