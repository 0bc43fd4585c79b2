package com.solrovia.mobo.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONObject;

import java.util.Iterator;

/** The remote key-value config (105 reader tab, 1016 ad cache minutes, 1017 splash days ...), fetched at start and kept in preferences "sdk_config". */
public class SdkConfig {
	/** MainActivity's silent update check on return (BranchManager). */
	public static boolean branchEnabled = true;
	private static Context context;

	/** Fetches the config from the backend; what arrives is read from then on. */
	public static void init(Context c) {
		context = c.getApplicationContext();
		new ApiRequest(context, ApiUrls.build("/config/sdk")) {
			@Override
			public void parseData(JSONObject root) throws Exception {
				JSONObject data = root.getJSONObject("data");
				SharedPreferences.Editor editor = prefs(context).edit();
				for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
					String key = keys.next();
					editor.putString(key, data.getString(key));
				}
				editor.apply();
			}
		}.execute(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
			}

			@Override
			public void onFailure(Requestor requestor, int errorCode, String message) {
			}
		});
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
	}

	public static String getConfig(int key, String def) {
		Context c = context != null ? context : AppContext.context;
		if (c == null) {
			return def;
		}
		return prefs(c).getString(String.valueOf(key), def);
	}
}
