// Stand-in for the Changdu pay SDK (com.changdupay.util.ContextUtil), which no registry serves: the context the pay
// screens work with.
package com.changdupay.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

	private static Context context;

	public static void init(Activity activity) {
		context = activity.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
