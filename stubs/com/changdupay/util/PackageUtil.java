// Stand-in for the Changdu pay SDK (com.changdupay.util.PackageUtil), which no registry serves: asks the package
// manager whether an app is installed.
package com.changdupay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
