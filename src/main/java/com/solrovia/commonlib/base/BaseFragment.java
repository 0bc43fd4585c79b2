package com.solrovia.commonlib.base;

import android.support.v4.app.Fragment;

/** Base of the top-level tab fragments; the host marks one paused while it hides it. */
public abstract class BaseFragment extends Fragment {
	private boolean pausedByHost = false;

	public boolean isPausedByHost() {
		return pausedByHost;
	}

	public void setPausedByHost(boolean pausedByHost) {
		this.pausedByHost = pausedByHost;
	}

	public void refresh() {
		onRefresh();
	}

	public void onRefresh() {
	}
}
