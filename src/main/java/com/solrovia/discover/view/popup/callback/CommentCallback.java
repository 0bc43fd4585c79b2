package com.solrovia.discover.view.popup.callback;

/** Told which action the comment popup asks for, so the page can hand it the data to carry it out. */
public interface CommentCallback {
	void onAction(String action);
}
