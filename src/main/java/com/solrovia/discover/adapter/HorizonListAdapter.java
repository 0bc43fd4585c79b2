/*
 * Backs a horizontal RecyclerView with the horizontalCardDetailList of a single NewsBean.
 * setNewsBean swaps the card and redraws, and items() reads the list through the card every time
 * it is asked. Every cell shows an item's HTML title and its first picture. A tap hands the item
 * to NewsAdapter.openNews, which picks the video page or the article page from the item's type.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;

import java.util.List;

/** The items of a horizontal card row: picture and title; a tap opens the item. */
public class HorizonListAdapter extends RecyclerView.Adapter<HorizonListAdapter.ItemHolder> {
    private final Context context;
    private NewsBean newsBean;

    public HorizonListAdapter(Context context) {
        this.context = context;
    }

    public NewsBean getNewsBean() {
        return newsBean;
    }

    public void setNewsBean(NewsBean newsBean) {
        this.newsBean = newsBean;
        notifyDataSetChanged();
    }

    /**
     * Null when there is no card or the card has no horizontal part; getItemCount turns that into
     * zero rows, so binding never runs against a null list.
     */
    private List<NewsBean> items() {
        return newsBean == null || newsBean.horizontalPlusBean == null ? null : newsBean.horizontalPlusBean.horizontalCardDetailList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.horizon_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final NewsBean item = items().get(position);
        // Titles are parsed as HTML so their markup is rendered rather than shown; a null title
        // becomes empty text.
        holder.title.setText(item.title == null ? "" : Html.fromHtml(item.title));
        // Set first so a recycled cell never keeps an older picture; it stays when the item has no
        // images or is marked isNoPicture.
        holder.image.setImageResource(R.drawable.news_default);
        if (item.imgs != null && item.imgs.length > 0 && !item.isNoPicture) {
            ImageLoader.getInstance().displayImage(item.imgs[0], holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsAdapter.openNews(context, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items() == null ? 0 : items().size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.horizon_item_img);
            title = (TextView) view.findViewById(R.id.horizon_item_title);
        }
    }
}
