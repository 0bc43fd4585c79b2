package com.solrovia.account.popupwindow;

/** Told when a popup closes. */
public interface DialogDismissListener {
	void onDismiss();
}
