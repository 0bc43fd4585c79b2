package com.solrovia.umengshare.tool;

/** Told when a share went through. */
public interface ShareListener {
	void onShareSuccess(int point);
}
