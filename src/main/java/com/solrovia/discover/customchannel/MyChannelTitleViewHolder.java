/*
 * Shows the "my channels" header and its edit/complete button, which switches the adapter in and
 * out of edit mode. The current button text, checked against the two string resources, decides
 * which action a click runs. Finishing an edit reloads the saved tab lists and compares them with
 * the adapter's lists; if either differs, it saves the new order and sets the CUSTOM_TAB_REVISE
 * preference.
 */
package com.solrovia.discover.customchannel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

public class MyChannelTitleViewHolder extends RecyclerView.ViewHolder {
    Context context;

    TextView titleView;
    TextView editStateView;

    /**
     * The RecyclerView that inflated this header; it is cast back to a RecyclerView so delete
     * icons can be shown or hidden across its children.
     */
    ViewGroup parent;
    CustomChannelViewAdapter adapter;

    public MyChannelTitleViewHolder(Context context, View itemView, ViewGroup parent, CustomChannelViewAdapter adapter) {
        super(itemView);
        this.context = context;
        this.parent = parent;
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.custom_tab_menu_title);
        editStateView = (TextView) itemView.findViewById(R.id.edit_state);
        setupListeners();
    }

    private void setupListeners() {
        editStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String doText = ((TextView) v).getText().toString();
                    onEditStateClick(doText);
                }
            }
        });
    }

    /**
     * Sets the button label from the adapter's edit flag, for when the header is shown again.
     */
    public void updateEditState() {
        if (adapter.isEditing()) {
            editStateView.setText(R.string.custom_menu_complete);
        } else {
            editStateView.setText(R.string.custom_menu_action);
        }
    }

    private void onEditStateClick(String doText) {
        if (context.getString(R.string.custom_menu_action).equals(doText)) {
            editStateView.setText(R.string.custom_menu_complete);
            // Sending the title into edit mode shows delete icons on the editable channels that
            // are currently attached.
            adapter.showDeleteIcons((RecyclerView) parent);
            //自定义栏目：点击编辑按钮
            AnalyticsEventReporter.onEvent(context, "200014");
            StatisticsReporter.onEvent(context, 200014, "200014", 0, 200014, "200014", 0, AnalyticsConstants.channelCode, null);
        } else if (context.getString(R.string.custom_menu_complete).equals(doText)) {
            editStateView.setText(R.string.custom_menu_action);
            adapter.hideDeleteIcons((RecyclerView) parent);

            //若保存的和adapter中的频道集合不相等，说明有改动，这时保存新的频道数据
            CustomTab.customTabList = CustomTabManager.getTabs(context, "1", false);
            CustomTab.recmmontTabList = CustomTabManager.getTabs(context, "1", true);
            if (!CustomTabManager.isSameTabList(CustomTab.customTabList, adapter.getMyChannelsMarked()) || !CustomTabManager.isSameTabList(CustomTab.recmmontTabList, adapter.getOthersChannelsMarked())) {
                PreferenceUtil.putBoolean(context, "CUSTOM_TAB_REVISE", true);
                // The default click position is derived from the edited my-channel list.
                CustomTabManager.saveTabOrder(context, adapter.getMyChannelsMarked(), adapter.getOthersChannelsMarked(), CustomTabManager.getDefaultClickPosition(adapter.getMyChannelsMarked()));
            }
            //自定义栏目：点击完成按钮
            AnalyticsEventReporter.onEvent(context, "101003");
            StatisticsReporter.onEvent(context, 101003, "101003", 0, 101003, "101003", 0, AnalyticsConstants.channelCode, null);
        }
    }
}
