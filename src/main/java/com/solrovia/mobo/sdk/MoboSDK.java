package com.solrovia.mobo.sdk;

import android.app.Application;

import com.solrovia.commonlib.AppContext;

/** Entry of the SDK: it keeps the application context in AppContext. */
public class MoboSDK {

	public static void init(Application app, boolean debug) {
		AppContext.init(app);
	}
}
