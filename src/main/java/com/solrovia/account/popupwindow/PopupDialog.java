package com.solrovia.account.popupwindow;

/** A popup of the queue that PopupHelper shows. */
public interface PopupDialog {
	void display();
}
