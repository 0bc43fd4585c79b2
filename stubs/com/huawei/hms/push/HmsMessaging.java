// Stand-in for Huawei HMS push's HmsMessaging (not served). There is no HMS core here, so every call does nothing.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
	private static final HmsMessaging INSTANCE = new HmsMessaging();

	public static HmsMessaging getInstance(Context context) {
		return INSTANCE;
	}

	public void turnOnPush() {
	}

	public void turnOffPush() {
	}

	public void subscribe(String topic) {
	}
}
