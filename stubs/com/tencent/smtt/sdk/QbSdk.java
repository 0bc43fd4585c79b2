// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.QbSdk, no registry serves it): there is no X5 core to
// load, so pages run on the system web view and the callback hears that X5 is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onViewInitFinished(boolean isX5Core);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		if (callback != null) {
			callback.onViewInitFinished(false);
		}
	}
}
