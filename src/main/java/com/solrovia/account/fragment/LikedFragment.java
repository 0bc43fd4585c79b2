/*
 * Shows the signed-in user's "liked" messages in a pull-down list and keeps the host activity's
 * unread count in step with them. onCreateView inflates the root view once and reuses it,
 * registers for night-mode events, then binds the views and asks the adapter to load. When the
 * adapter delivers data through adapterListener, the fragment pushes the stored count to the
 * activity. It then calls sendPraiseEvent, which also runs when the fragment becomes visible, so
 * the second of "data arrived" and "visible" triggers the event. Two seconds later the handler
 * zeroes the stored count and clears it on the activity.
 */
package com.solrovia.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrovia.account.R;
import com.solrovia.account.activity.AccountMessageActivity;
import com.solrovia.account.adapter.LikedAdapter;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.LikedInfo;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

public class LikedFragment extends BaseFragment implements EventListener {

    /**
     * Set only when the host is an AccountMessageActivity; while null, adapterListener does
     * nothing.
     */
    private AccountMessageActivity activity;

    /**
     * Created once and kept across view recreation, but loadData runs on every initViews call.
     */
    private LikedAdapter adapter;

    private RelativeLayout mainLayout;

    private ListView listView;

    private NewPullDownListView pullDownListView;

    private RelativeLayout listBackground;

    private android.content.Context context;

    /**
     * Inflated once and returned again on later onCreateView calls, so the list and its state
     * survive view recreation.
     */
    private View rootView;

    /**
     * Mirrors the last setUserVisibleHint value; sendPraiseEvent does nothing while it is false.
     */
    private boolean userVisible = false;

    /**
     * Null until the adapter has delivered data at least once.
     */
    private LikedInfo likedData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        if (rootView == null) {
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.liked_fragment, container, false);
        }
        if(getActivity() instanceof AccountMessageActivity){
            activity = (AccountMessageActivity) getActivity();
        }
        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the reused root is detached from its old container first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        addEvent();
        initViews();
        return rootView;
    }

    private void initViews() {
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
        listBackground = ((RelativeLayout) rootView.findViewById(R.id.list_bg));
        listView = (ListView) rootView.findViewById(R.id.list);
        pullDownListView = (NewPullDownListView) rootView.findViewById(R.id.pulllistview);
        pullDownListView.setParentView(listBackground);
        listView.setDivider(null);
        // The adapter gets adapterListener so loaded data comes back into this fragment.
        if (adapter == null) {
            adapter = new LikedAdapter(context, listView, ApiUrls.getLikedUrl(), adapterListener);
        }
        adapter.loadData();
        listView.setAdapter(adapter);
    }

    LikedDataListener adapterListener = new LikedDataListener() {
        @Override
        public void onLikedData(LikedInfo info) {
            if (activity != null) {
                int praiseNum = PreferenceUtil.getInt(context, "message_liked_read", 0);

                // The second argument is 1, the same value later passed to clearUnreadCount.
                activity.updateUnreadCount(praiseNum, 1);

                likedData = info;

                // If the fragment is already visible, this sends the event right away; otherwise
                // setUserVisibleHint sends it later.
                sendPraiseEvent();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports a view event to both analytics reporters each time the fragment becomes
            // visible.
            AnalyticsEventReporter.onEvent(context, "100413");
            StatisticsReporter.onEvent(context, 100413, "100413", 0, 100413,
                    "100413", 0, AnalyticsConstants.channelCode, null);
            userVisible = true;
            sendPraiseEvent();
        } else {
            userVisible = false;
        }
    }

    private void sendPraiseEvent(){
        // All three must hold: the fragment is visible, data has loaded, and an account is signed
        // in.
        if (userVisible && likedData != null && AccountManager.getAccount() != null) {
            // Schedules message 1 two seconds ahead; handleMessage then resets the stored count,
            // after the event below has already carried the old value.
            handler.sendEmptyMessageDelayed(1, 2000);

            int praiseNum = PreferenceUtil.getInt(context, "message_liked_read", 0);

            Intent intent = new Intent();
            intent.putExtra("praiseNum", praiseNum);
            intent.putExtra("commentNum", 0);
            // Broadcasts the liked count with a comment count of 0.
            EventBus.fireEvent(AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS, intent);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Resets the stored count, so a later read of "message_liked_read" returns 0
                    // until something stores a new value.
                    PreferenceUtil.putInt(context, "message_liked_read", 0);
                    activity.clearUnreadCount(1);
                    break;
            }
        }
    };

    /**
     * 添加事件
     */
    private void addEvent() {
        EventBus.register(AppEvent.NIGHT_MODE, this);
    }

    /**
     * 删除事件
     */
    private void removeEvent() {
        EventBus.unregister(AppEvent.NIGHT_MODE, this);
    }


    @Override
    public void onEvent(AppEvent event, Intent param) {
        // Only NIGHT_MODE is handled; other events are ignored.
        if (event == AppEvent.NIGHT_MODE) {
            if (DarkModeUtil.isNightMode()) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.night_bg_color));
                listView.setBackgroundColor(getResources().getColor(R.color.night_bg_color));
            } else {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray_b5));
                listView.setBackgroundColor(getResources().getColor(R.color.bg_gray_b5));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        removeEvent();
    }

    /**
     * Callback the adapter uses to hand loaded liked data back to the fragment.
     */
    public interface LikedDataListener{
        void onLikedData(LikedInfo info);
    }
}
