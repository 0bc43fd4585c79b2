package com.solrovia.my.branch;

import android.app.Activity;
import android.content.Context;

/** Build-flavour version checker; this flavour is updated through the app store, so it never offers a version. */
public class BranchManager {

	public void checkVersion(Context context, boolean silent) {
	}

	public boolean hasNewVersion(Context context) {
		return false;
	}

	public String getNewVersionName() {
		return null;
	}

	public void launch(Activity activity, boolean silent) {
	}
}
