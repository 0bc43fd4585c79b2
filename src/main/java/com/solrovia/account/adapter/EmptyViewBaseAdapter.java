/*
 * Base for list adapters that show a loading view in container while data loads and an empty-state
 * view when there is none. showEmpty ends loading, then puts the empty view beside the ListView
 * and registers it as the list's empty view.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.widget.LoadingViewProvider;
import com.solrovia.mobo.sdk.util.LogUtil;

public abstract class EmptyViewBaseAdapter extends BaseAdapter {
    protected Context context;
    protected LoadingViewProvider loadingViewProvider;
    protected FrameLayout container;
    protected View emptyView;
    protected ListView listView;

    protected void showEmpty(int emptyText, int emptyImage) {
        // 取消进度条
        setLoading(false);
        // Inflated once per adapter and reused by later calls.
        if (emptyView == null) {
            emptyView = View.inflate(context, R.layout.download_empty, null);
        }
        // Errors here are only logged: a null listView, or a second addView of the same view,
        // which throws because it already has a parent.
        try {
            TextView tv = (TextView) emptyView.findViewById(R.id.empty_text);
            // emptyText is a string resource id.
            tv.setText(emptyText);
            ViewGroup parentViewGroup = (ViewGroup) listView.getParent();

            parentViewGroup.addView(emptyView);
            listView.setEmptyView(emptyView);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            container.setVisibility(View.VISIBLE);
            // The provider's view goes only into an empty container, so repeated calls do not
            // stack loading views.
            if (container.getChildCount() == 0) {
                container.addView(loadingViewProvider.getLoadingView());
            }
            loadingViewProvider.showLoading(container, 0);
        } else {
            // Removing all views empties the container, so the next show adds the loading view
            // again.
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

    }

}
