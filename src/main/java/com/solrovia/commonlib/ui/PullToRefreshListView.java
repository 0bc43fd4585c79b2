package com.solrovia.commonlib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrovia.commonlib.base.BaseListAdapter;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

/** A ListView whose BaseListAdapter can be refreshed from code; DISCOVER_REFRESH_OVER tells the end. */
public class PullToRefreshListView extends ListView {
	private boolean refreshing = false;
	private ListAdapter observedAdapter;

	private final DataSetObserver refreshObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (refreshing) {
				refreshing = false;
				EventBus.fireEvent(AppEvent.DISCOVER_REFRESH_OVER);
			}
		}
	};

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRefresh() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof BaseListAdapter)) {
			EventBus.fireEvent(AppEvent.DISCOVER_REFRESH_OVER);
			return;
		}
		if (observedAdapter != adapter) {
			if (observedAdapter != null) {
				observedAdapter.unregisterDataSetObserver(refreshObserver);
			}
			observedAdapter = adapter;
			adapter.registerDataSetObserver(refreshObserver);
		}
		refreshing = true;
		((BaseListAdapter) adapter).onPullRefresh();
	}
}
