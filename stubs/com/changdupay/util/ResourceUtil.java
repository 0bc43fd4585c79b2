// Stand-in for the Changdu pay SDK (com.changdupay.util.ResourceUtil), which no registry serves: looks a resource up
// by type and name in the app's package.
package com.changdupay.util;

import android.content.Context;

public class ResourceUtil {

	public static int getIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
