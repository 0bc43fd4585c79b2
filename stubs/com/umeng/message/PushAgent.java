// Stand-in for the Umeng push SDK's PushAgent (not served). No push server is reachable here: registration
// answers a device token made once for this install (kept in its own preferences), and messages reach the app only
// through the handler set with setMessageHandler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private UmengMessageHandler messageHandler;
	private Context context;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void register(IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		if (!prefs.contains("device_token")) {
			prefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).apply();
		}
		callback.onSuccess(prefs.getString("device_token", null));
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
