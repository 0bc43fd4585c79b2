/*
 * startRefresh hands this list to BaseListAdapter.pullRefresh with a callback that announces the
 * end on the EventBus. No refresh state is kept here.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.solrovia.commonlib.base.BaseListAdapter;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

/** A ListView whose BaseListAdapter can be refreshed from code; DISCOVER_REFRESH_OVER tells the end. */
public class PullToRefreshListView extends ListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRefresh() {
		BaseListAdapter.pullRefresh(this, new Runnable() {
			@Override
			public void run() {
				// The event carries no data, so receivers can't tell which list has finished.
				EventBus.fireEvent(AppEvent.DISCOVER_REFRESH_OVER);
			}
		});
	}
}
