package com.solrovia.discover.customchannel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The "other channels" title row of the channel editor. */
public class OthersChannelTitleViewHolder extends RecyclerView.ViewHolder {
    public OthersChannelTitleViewHolder(View itemView) {
        super(itemView);
    }
}
