// Stand-in for the Umeng push SDK's PushAgent (not served). No push server is reachable here: registration
// answers failure and messages reach the app only through the handler set with setMessageHandler.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private UmengMessageHandler messageHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void register(IUmengRegisterCallback callback) {
		callback.onFailure("-1", "no push service");
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void enable(IUmengCallback callback) {
		callback.onSuccess();
	}

	public void disable(IUmengCallback callback) {
		callback.onSuccess();
	}

	public void setAlias(String alias, String type, UTrack.ICallBack callback) {
		callback.onMessage(false, "no push service");
	}
}
