package com.solrovia.commonlib.ui;

import android.app.Activity;

/** Shows a waiting dialog over an activity while a WeChat account is being bound. */
public class WxBindDialogHelper {
	private final Activity activity;
	private WaitingDialog dialog;

	public WxBindDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new WaitingDialog(activity);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
