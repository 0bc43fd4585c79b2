/*
 * Binds a channel from the others list to its name and its new mark. A tap first records a new
 * channel as opened, then asks the adapter to move the row into my channels.
 */
package com.solrovia.discover.customchannel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;

/** A channel not among mine, in the editor: a tap adds it to mine; a new one is marked until tapped. */
public class OthersChannelViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final View newMark;
    private CustomTab tab;

    public OthersChannelViewHolder(final Context context, View itemView, final ViewGroup parent, final CustomChannelViewAdapter adapter) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.channel_name);
        newMark = itemView.findViewById(R.id.channel_new);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.isNew == 1) {
                    // The preference key joins the account, the tab id and a suffix. For example,
                    // signed out with id 12 gives "no_account12RECOMMEND_NEW_OPENED", which is
                    // stored as true.
                    String account = AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account";
                    PreferenceUtil.putBoolean(context, account + tab.id + "RECOMMEND_NEW_OPENED", true);
                    // Clearing isNew on the tab as well keeps the mark hidden when this row is
                    // bound again.
                    tab.isNew = 0;
                    newMark.setVisibility(View.GONE);
                }
                // Runs for old and new channels alike.
                adapter.moveToMy((RecyclerView) parent, OthersChannelViewHolder.this);
            }
        });
    }

    public void bind(CustomTab tab) {
        this.tab = tab;
        nameView.setText(TextUtils.isEmpty(tab.alias) ? tab.name : tab.alias);
        newMark.setVisibility(tab.isNew == 1 ? View.VISIBLE : View.GONE);
    }
}
