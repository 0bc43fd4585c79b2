/*
 * Shows the video channel's feed in a pull-down list. onCreateView builds the layout once and
 * hands its ListView to a NewsAdapter, which is tied to VIDEO_PLACE_ID and to a controller taken
 * from VideoManager. The lifecycle callbacks then pass resume and stop on to that adapter.
 */
package com.solrovia.discover.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.video.VideoManager;

/** The Video tab: the feed of the video channel, playing in its rows; a row opens the video play page. */
public class VideoFragment extends BaseFragment {
    public static final int VIDEO_PLACE_ID = 1103;
    private View rootView;
    private NewPullDownListView pullDownListView;
    private NewsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused after that, so the adapter and
        // its list keep their state when the fragment's view is created again. A reused root may
        // still be attached to its old parent, so it is detached first, because Android refuses to
        // add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover, container, false);
            pullDownListView = (NewPullDownListView) rootView.findViewById(R.id.pulllistview);
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            listView.setDivider(null);
            adapter = new NewsAdapter(null, getActivity(), listView, null,
                    VIDEO_PLACE_ID, null, VideoManager.getInstance().getController("com.solrovia.mobonews.main.MainActivity"));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView has run, so resume and stop are skipped before then.
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stop();
        }
    }

    @Override
    public void onRefresh() {
        // Before the view exists there is no list to refresh, so the call is dropped.
        if (pullDownListView != null) {
            pullDownListView.startRefresh();
        }
    }
}
