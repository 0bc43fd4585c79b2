/*
 * Binds one of my channels to a name and a delete icon. A tap while editing asks the adapter to
 * move the row to the other channels. Otherwise it fires CLOSE_CUSTOM_MENU_TAB and then
 * DISCOVER_TAB_CHANGE with the tab's place id. The tab comes from the latest bind call and the
 * editing state from the adapter.
 */
package com.solrovia.discover.customchannel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.R;

/** One of my channels in the editor: in edit mode a tap moves it to the others, else it opens the channel. */
public class MyChannelViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final ImageView deleteView;
    private final CustomChannelViewAdapter adapter;
    private CustomTab tab;

    public MyChannelViewHolder(Context context, View itemView, final ViewGroup parent, final CustomChannelViewAdapter adapter) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.channel_name);
        deleteView = (ImageView) itemView.findViewById(R.id.tab_delete);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEditing()) {
                    // Only tabs whose edit is 1 can be moved; other tabs ignore taps while
                    // editing.
                    if (tab.edit == 1) {
                        adapter.moveToOthers((RecyclerView) parent, MyChannelViewHolder.this);
                    }
                } else {
                    // Both events carry the adapter position minus one, so for example a row at
                    // position 3 sends 2.
                    EventBus.fireEvent(AppEvent.CLOSE_CUSTOM_MENU_TAB, new Intent().putExtra("click", getAdapterPosition() - 1));
                    EventBus.fireEvent(AppEvent.DISCOVER_TAB_CHANGE, new Intent().putExtra("tabPlaceId", tab.placeId)
                            .putExtra("click", getAdapterPosition() - 1));
                }
            }
        });
        this.adapter = adapter;
    }

    public void bind(CustomTab tab) {
        this.tab = tab;
        // A non-empty alias wins over the name.
        nameView.setText(TextUtils.isEmpty(tab.alias) ? tab.name : tab.alias);
        // While editing, the icon shows for movable tabs and is GONE for fixed ones. Outside edit
        // mode it is INVISIBLE, which keeps its space in the layout.
        deleteView.setVisibility(adapter.isEditing() ? (tab.edit == 1 ? View.VISIBLE : View.GONE) : View.INVISIBLE);
    }
}
