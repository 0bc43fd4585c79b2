/*
 * Binds the list's header image row: when the bound item is a NewsBean, tapping the recent-text
 * area fires AppEvent.HEADER_REFRESH_CLICK through EventBus, and whatever listens for that event
 * does the refresh.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;

public class HeaderImageItemCreator extends NewsItemCreator {


    public HeaderImageItemCreator() {
        super(R.layout.discover_list_header_image_item);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, View view) {
        HeaderImageHolder holder = new HeaderImageHolder();
        holder.recentTextLayout = (RelativeLayout)view.findViewById(R.id.rly_recent_text);
        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object article, ImageLoader imageLoader, Context context) {
       // The cast is unchecked, so this creator must only receive holders it created; a
       // non-NewsBean item leaves any listener from an earlier bind in place.
       final HeaderImageHolder holder = (HeaderImageHolder)viewHolder;
       if(article instanceof  NewsBean){
           holder.recentTextLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   EventBus.fireEvent(AppEvent.HEADER_REFRESH_CLICK);
               }
           });
       }
    }

    public static class HeaderImageHolder implements ViewHolder{
       public RelativeLayout recentTextLayout;
    }
}
