/*
 * Renders a news list row with its picture on the left. The base class is given the row layout,
 * createViewHolder looks up the row's views once into a NewsViewHolder, and bindViewHolder fills
 * them from a NewsBean on every bind. Binding sets title, author, comment count, time and tag,
 * greys out items already read and starts the image load. It then hides the hot icon, hot number
 * and link views, and lets bindTags override fields when the bean carries a tag bean that is not a
 * null JSON. The holder's gifLoaded flag and the image view's glide_view_id tag persist across
 * binds of a recycled row, so a GIF is not requested again for the same item.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.ui.AdjustableImageView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.HomeCardBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SingleLeftImageCreator extends NewsItemCreator {
    /**
     * Fixed for the life of the creator and applied only when a holder is created, so it governs
     * every row this creator builds.
     */
    private boolean showNoInterest = true;

    public SingleLeftImageCreator(boolean showNoInterest) {
        super(R.layout.discover_list_single_left_image_item);
        this.showNoInterest = showNoInterest;
    }

    @Override
    protected ViewHolder createViewHolder(final Context context, View convertView) {
        // Views are resolved once and cached on the holder, so bindViewHolder, which runs on each
        // recycle, repeats no findViewById lookups.
        final NewsViewHolder holder = new NewsViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_news_title);
        holder.imageView = (AdjustableImageView) convertView.findViewById(R.id.iv_news_img);
        holder.hotIconView = (ImageView) convertView.findViewById(R.id.iv_news_hot);
        holder.sourceView = (TextView) convertView.findViewById(R.id.tv_news_source);
        holder.commentIconView = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
        holder.commentView = (TextView) convertView.findViewById(R.id.tv_news_comment);
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_news_time);
        holder.hotNumView = (TextView) convertView.findViewById(R.id.tv_hot_num);
        holder.tagView = (TextView) convertView.findViewById(R.id.tv_news_tag);
        holder.linkView = (TextView) convertView.findViewById(R.id.tv_news_link);
        holder.noInterestView = (ImageView) convertView.findViewById(R.id.iv_no_interest);
        holder.noInterestView.setVisibility(showNoInterest ? View.VISIBLE : View.GONE);
        holder.refreshLayout = (RelativeLayout) convertView.findViewById(R.id.last_refresh);
        // The tint is set only at creation and never cleared at bind time, so a holder keeps the
        // tint state of the mode it was built in.
        if (DarkModeUtil.isNightMode()) {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
        }
        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object data, ImageLoader imageLoader, final Context context) {
        // Data that is not a NewsBean leaves every view as the previous bind left it.
        final NewsViewHolder holder = (NewsViewHolder) viewHolder;
        if (data instanceof NewsBean) {
            final NewsBean news = (NewsBean) data;
            holder.item = news;
            holder.titleView.setText(StringUtils.nullToEmpty(news.title) + " ");
            // A new listener is attached on each bind so the closure captures the current item,
            // not the one the recycled row first showed; ClickFilter drops rapid repeat taps.
            holder.noInterestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickFilter.isFastClick()) {
                        showDislikePopup(context, holder.noInterestView, news);
                    }
                }
            });
            if (StringUtils.isEmpty(news.author)) {
                holder.sourceView.setVisibility(View.GONE);
            } else {
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(StringUtils.nullToEmpty(news.author));
            }
            if (news.comments > 0) {
                holder.commentView.setVisibility(View.VISIBLE);
                holder.commentIconView.setVisibility(View.VISIBLE);
                // The count is joined directly to the localized suffix, e.g. 12 gives "12"
                // followed by the discover_tab_comment string.
                holder.commentView.setText(news.comments + context.getString(R.string.discover_tab_comment));
            } else {
                holder.commentView.setVisibility(View.GONE);
                holder.commentIconView.setVisibility(View.GONE);
            }
            holder.timeView.setText(StringUtils.nullToEmpty(news.time));
            //tag 相关处理
            if (StringUtils.isEmpty(news.tagText)) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(StringUtils.nullToEmpty(news.tagText));
                // In day mode tagColor is written without the '#', e.g. "FF6600" becomes #FF6600
                // for the text and the 1-pixel stroke of the tag's GradientDrawable background; an
                // empty tagColor leaves whatever colour the view last had.
                if (!DarkModeUtil.isNightMode()) {
                    if (!TextUtils.isEmpty(news.tagColor)) {
                        holder.tagView.setTextColor(Color.parseColor("#" + news.tagColor));
                        ((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + news.tagColor));
                    }
                } else {
                    // Night mode ignores tagColor and uses one fixed colour.
                    holder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
                }
            }

            // Only the item flagged as the last refresh point shows this strip; a tap just fires
            // HEADER_REFRESH_CLICK, leaving the refresh itself to listeners on the event bus.
            if (news.isLastRefresh) {
                holder.refreshLayout.setVisibility(View.VISIBLE);
                holder.refreshLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.fireEvent(AppEvent.HEADER_REFRESH_CLICK);
                    }
                });
            } else {
                holder.refreshLayout.setVisibility(View.GONE);
            }
            loadImage(context, news, holder);

            // 已经阅读过的消息，字体变灰
            if (PreferenceUtil.isRead(context, String.valueOf(news.id))) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.sourceView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.commentView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
                holder.sourceView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
                holder.commentView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
            }
            // These three views are reset to hidden on each bind because only bindTags shows them;
            // without the reset a recycled row could keep another item's hot icon or link.
            holder.hotIconView.setVisibility(View.GONE);
            holder.hotNumView.setVisibility(View.GONE);
            holder.linkView.setVisibility(View.GONE);
            if (news.mShowTagBean != null && !news.mShowTagBean.isNullJson) {
                bindTags(holder, news, context);
            }
        }
    }

    /**
     * Lets the tag bean override the standard fields. txt entries map by position onto the source,
     * comment, time and hot number views: {"Author", "", "3h"} shows source and time, hides
     * comment, and leaves hot number hidden from the earlier reset. The first icon, image and link
     * entries then drive tagView, hotIconView and linkView.
     */
    private void bindTags(final NewsViewHolder holder, final NewsBean news, final
    Context context) {
        final HomeCardBean tagBean = news.mShowTagBean;
        String[] txt = tagBean.txt;
        if (news.mShowTagBean.txt != null && news.mShowTagBean.txt.length != 0) {
            TextView[] item = new TextView[]{holder.sourceView, holder.commentView, holder.timeView, holder.hotNumView};
            if (txt != null && txt.length != 0) {
                for (int i = 0; i < txt.length; i++) {
                    // An empty entry hides its view; the text is still written below, so a hidden
                    // view holds an empty string.
                    if (StringUtils.isEmpty(txt[i])) {
                        item[i].setVisibility(View.GONE);
                    } else {
                        item[i].setText("");
                        item[i].setVisibility(View.VISIBLE);
                    }
                    item[i].setText(StringUtils.nullToEmpty(txt[i]));
                }
            }
        }

        // A missing or empty icon list hides the tag even when bindViewHolder showed news.tagText,
        // so the tag bean's icon wins over the news tag.
        if (tagBean.mIconBean == null || tagBean.mIconBean.size() == 0) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(tagBean.mIconBean.get(0).name)) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(StringUtils.nullToEmpty(tagBean.mIconBean.get(0).name));
                // Same colour rule as for news.tagColor: hex without '#' in day mode, a fixed
                // colour at night.
                if (!DarkModeUtil.isNightMode()) {
                    if (!TextUtils.isEmpty(tagBean.mIconBean.get(0).color)) {
                        holder.tagView.setTextColor(Color.parseColor("#" + tagBean.mIconBean.get(0).color));
                        ((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + tagBean.mIconBean.get(0).color));
                    }
                } else {
                    holder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
                }
            }
        }

        // Only the first image is used. When img is null or empty, hotIconView stays hidden.
        if (tagBean.img != null && tagBean.img.length != 0) {
            if (StringUtils.isEmpty(tagBean.img[0])) {
                holder.hotIconView.setVisibility(View.GONE);
            } else {
                holder.hotIconView.setVisibility(View.VISIBLE);
                // The night tint is only ever added here, never removed, so a holder once tinted
                // stays tinted.
                if (DarkModeUtil.isNightMode()) {
                    holder.hotIconView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
                }
                // Loaded through the Universal Image Loader singleton, not the imageLoader passed
                // into bindViewHolder.
                ImageLoader.getInstance().displayImage(tagBean.img[0], holder.hotIconView);
            }
        }


        // The name decides visibility and the url decides whether a tap opens
        // SimpleWebViewActivity; with no link list the view stays hidden from the reset in
        // bindViewHolder.
        if (tagBean.mLinkBean != null && tagBean.mLinkBean.size() != 0) {
            if (StringUtils.isEmpty(tagBean.mLinkBean.get(0).name)) {
                holder.linkView.setVisibility(View.GONE);
            } else {
                holder.linkView.setVisibility(View.VISIBLE);
                holder.linkView.setText(StringUtils.nullToEmpty(tagBean.mLinkBean.get(0).name));
                if (!StringUtils.isEmpty(tagBean.mLinkBean.get(0).url)) {
                    holder.linkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, SimpleWebViewActivity.class);
                            // The URL is read from the bean when tapped, not when bound, and is
                            // passed under the extra key "URL".
                            intent.putExtra("URL", tagBean.mLinkBean.get(0).url);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Clears a listener a previous item may have left on this recycled view.
                    holder.linkView.setOnClickListener(null);
                }
            }
        }
    }


    /**
     * The glide_view_id tag records the id of the item this image view last showed. If it differs
     * from the current id, gifLoaded is cleared so the new item's GIF will load; e.g. tag 101 and
     * news.id 205 clear the flag, then the tag becomes 205. On a first bind the tag is null and
     * the flag keeps its default false.
     */
    private void loadImage(Context context, final NewsBean news, final NewsViewHolder holder) {
        if (holder.imageView.getTag(R.id.glide_view_id) != null && !String.valueOf(news
                .id).equals(String
                .valueOf(holder.imageView.getTag(R.id.glide_view_id).toString()))) {
            holder.gifLoaded = false;
        }
        holder.imageView.setTag(R.id.glide_view_id, Integer.valueOf(news.id));
        // Only the first image URL is used; with no picture nothing is loaded and the view keeps
        // what it showed before.
        if ((!news.isNoPicture) && (news.imgs != null && news.imgs.length > 0)) {
            // Animation is used only on Wi-Fi, and the GIF check is a substring match on "gif"
            // anywhere in the URL; otherwise asBitmap decodes a still frame.
            if (NetworkUtil.isWifi(context) &&
                    news.imgs[0].contains("gif")) {
                // When this item's GIF already loaded into the view, no new request is made, so
                // rebinding the same row does not restart the animation.
                if (!holder.gifLoaded) {
                    Glide.with(context).load(news.imgs[0]).placeholder(R.drawable.news_default).centerCrop().dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable>
                                        target, boolean isFirstResource) {
                                    // Returning false lets Glide do its own failure handling;
                                    // gifLoaded stays false, so the next bind tries again.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                 Target<GlideDrawable> target, boolean
                                                         isFromMemoryCache, boolean isFirstResource) {
                                    // Set only on success; returning false still lets Glide put
                                    // the drawable into the target itself.
                                    holder.gifLoaded = true;
                                    return false;
                                }
                            })
                            .into(holder.imageView);
                }
            } else {
                Glide.with(context).load(news.imgs[0]).asBitmap()
                        .placeholder(R.drawable.news_default)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.imageView);
            }
        }
    }

    /**
     * Caches one row's views plus per-row state that must survive recycling; item records the bean
     * last bound.
     */
    public static class NewsViewHolder implements ViewHolder {
        public NewsBean item;
        public TextView titleView;
        public ImageView imageView;
        public ImageView hotIconView;
        public TextView sourceView;
        public ImageView commentIconView;
        public TextView commentView;
        public TextView timeView;
        public TextView hotNumView;
        public TextView tagView;
        public TextView linkView;
        public ImageView noInterestView;
        public RelativeLayout refreshLayout;
        /**
         * True once this view has shown the GIF of the item whose id is in the image view's
         * glide_view_id tag.
         */
        public boolean gifLoaded = false;
    }
}
