// Stand-in for the Umeng push SDK's message (not served); custom holds the app's own payload.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	public String custom;

	public UMessage(JSONObject json) {
		custom = json.optString("custom");
	}
}
