/*
 * Binds a news row with a title, source, comment count, time, tag, three images and a "not
 * interested" icon. createViewHolder sizes the three image views from the screen width and tints
 * them in night mode. bindViewHolder fills in texts and colors from the NewsBean, then lets the
 * bean's show-tag data, when present, override the meta texts, tag, hot icon and link. loadImages
 * loads the first three image urls with Glide. It uses the holder's imagesLoaded flag and the
 * layout tag, which holds the news id, to avoid reloading animated images when the same item is
 * bound again.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.ui.AdjustableImageView;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.HomeCardBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.commonlib.utils.DisplayUtil;

/**
 * 三图
 */
public class MultiImageCreator extends NewsItemCreator {
    /**
     * Total horizontal space in dp taken out of the screen width before it is split among the
     * three images.
     */
    private static final int IMAGE_SPACING_DP = 34;

    /**
     * The images array lists image1, image2 and image3 in that order, so index i matches the i-th
     * url in news.imgs.
     */
    public static class MultiImageViewHolder implements ViewHolder {
        public TextView title;
        public TextView time;
        public TextView commentCount;
        public ImageView commentIcon;
        public TextView source;
        public TextView tag;
        public RelativeLayout actionBar;
        public LinearLayout threePicLayout;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView noInterestIcon;
        public TextView hotNum;
        public ImageView hotIcon;
        public TextView linkText;
        public ImageView images[];
        /**
         * Set true once an animated image finishes loading. loadImages resets it when the row is
         * rebound to a different news id.
         */
        public boolean imagesLoaded = false;
        public NewsBean item;
    }

    /**
     * Read both when creating the holder and on every bind, so the icon's visibility follows this
     * value even on reused rows.
     */
    private boolean showNoInterest = true;

    public MultiImageCreator(boolean showNoInterest) {
        super(R.layout.discover_list_multi_image_item);
        this.showNoInterest = showNoInterest;
    }

    @Override
    protected ViewHolder createViewHolder(Context context, View convertView) {
        final MultiImageViewHolder holder = new MultiImageViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.news_title);
        holder.source = (TextView) convertView.findViewById(R.id.news_source);
        holder.hotNum = (TextView) convertView.findViewById(R.id.hot_num);
        holder.hotIcon = (ImageView) convertView.findViewById(R.id.news_hot);
        holder.linkText = (TextView) convertView.findViewById(R.id.news_link);
        holder.commentCount = (TextView) convertView.findViewById(R.id.news_comment);
        holder.commentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
        holder.time = (TextView) convertView.findViewById(R.id.news_time);
        holder.tag = (TextView) convertView.findViewById(R.id.news_tag);
        holder.actionBar  = (RelativeLayout) convertView.findViewById(R.id.news_action_bar);
        holder.threePicLayout = (LinearLayout) convertView.findViewById(R.id.three_pic_layout);
        // The casts require the layout to use AdjustableImageView for these ids, although the
        // holder stores them as plain ImageViews.
        holder.image1 = (AdjustableImageView) convertView.findViewById(R.id.three_image_news_img_1);
        holder.image2 =  (AdjustableImageView)convertView.findViewById(R.id.three_image_news_img_2);
        holder.image3 =  (AdjustableImageView)convertView.findViewById(R.id.three_image_news_img_3);
        // Sizing happens once per holder, so every row gets the same image dimensions regardless
        // of the item bound to it.
        resizeImage(holder.image1);
        resizeImage(holder.image2);
        resizeImage(holder.image3);
        holder.images = new ImageView[]{
                holder.image1,
                holder.image2,
                holder.image3
        };

        holder.noInterestIcon = (ImageView) convertView.findViewById(R.id.no_interest_right);

        if (!showNoInterest) {
            holder.noInterestIcon.setVisibility(View.GONE);
        }

        // The tint is applied only when a holder is created in night mode; binding does not change
        // it.
        if (DarkModeUtil.isNightMode()) {
            holder.image1.setColorFilter((context.getResources().getColor(R.color.common_discover_image)));
            holder.image2.setColorFilter((context.getResources().getColor(R.color.common_discover_image)));
            holder.image3.setColorFilter((context.getResources().getColor(R.color.common_discover_image)));
        }
        return holder;
    }



    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object item, ImageLoader loader, final Context context) {
        final MultiImageViewHolder holder = (MultiImageViewHolder) viewHolder;
        if (item instanceof NewsBean) {
            final NewsBean news = (NewsBean) item;
            holder.item = news;
            // Search results highlight the keyword in the title. Other titles get a trailing space
            // appended, with null shown as empty.
            if (news.isFromSearch && !StringUtils.isEmpty(news.title)) {
                holder.title.setText(ContextUtils.highlightKeyword(news.title, news.keyword));
            } else {
                holder.title.setText(StringUtils.nullToEmpty(news.title) + " ");
            }
            if (showNoInterest) {
                holder.noInterestIcon.setVisibility(View.VISIBLE);
            } else {
                holder.noInterestIcon.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind so it refers to the current bean. ClickFilter
            // drops taps that come too quickly after the previous one.
            holder.noInterestIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickFilter.isFastClick()) {
                        showDislikePopup(context, holder.noInterestIcon, news);
                    }
                }
            });
            holder.actionBar.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(news.author)) {
                holder.source.setVisibility(View.GONE);
            } else {
                holder.source.setVisibility(View.VISIBLE);
                if (news.isFromSearch) {
                    holder.source.setText(ContextUtils.highlightKeyword(news.author, news.keyword));
                } else {
                    holder.source.setText(StringUtils.nullToEmpty(news.author));
                }
            }
            // For example, 12 comments shows as "12" followed by the discover_tab_comment string;
            // zero or fewer hides both the count and its icon.
            if (news.comments > 0) {
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentIcon.setVisibility(View.VISIBLE);
                holder.commentCount.setText(news.comments + context.getString(R.string.discover_tab_comment));
            } else {
                holder.commentCount.setVisibility(View.GONE);
                holder.commentIcon.setVisibility(View.GONE);
            }
            holder.time.setText(StringUtils.nullToEmpty(news.time));

            if (!StringUtils.isEmpty(news.tagText)) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(StringUtils.nullToEmpty(news.tagText));
                if (!DarkModeUtil.isNightMode()) {
                    if (!TextUtils.isEmpty(news.tagColor)) {
                        // The color is read as a hex string without "#", so "FF0000" becomes
                        // "#FF0000". The tag background must be a GradientDrawable, which receives
                        // a 1 px stroke in the same color.
                        holder.tag.setTextColor(Color.parseColor("#" + news.tagColor));
                        GradientDrawable tagDrawable = (GradientDrawable)holder.tag.getBackground();
                        tagDrawable.setStroke(1, Color.parseColor("#"+news.tagColor));

                    }
                } else {
                    holder.tag.setTextColor(context.getResources().getColor(R.color.rect));
                }


            } else {
                holder.tag.setVisibility(View.GONE);
            }
            // Image loading needs at least three urls; any beyond the third are ignored.
            if (news.imgs != null && news.imgs.length >= 3) {
                loadImages(context, news, holder);
            } else {
                holder.threePicLayout.setVisibility(View.GONE);
            }
            // The title color set here is always replaced by the block below; this block still
            // matters for time, source and comment count.
            if (PreferenceUtil.isRead(context, String.valueOf(news.id))) {
                holder.title.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.time.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.source.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.commentCount.setTextColor(context.getResources().getColor(R.color.discover_news_read));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
                holder.time.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
                holder.source.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
                holder.commentCount.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
            }
            // Title color priority: currently reading first, then read (checked by title or by
            // id), then the default color.
            if (news.isReading) {
                holder.title.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
            } else if (PreferenceUtil.isRead(context, news.title) || PreferenceUtil.isRead(context, String.valueOf(news.id))) {
                holder.title.setTextColor(context.getResources().getColor(R.color.discover_news_read));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
            }

            // These views are reset before the show-tag block so a reused row does not keep the
            // hot number, icon or link from an earlier item.
            holder.hotNum.setVisibility(View.GONE);
            holder.hotIcon.setVisibility(View.GONE);
            holder.linkText.setVisibility(View.GONE);
            holder.linkText.setOnClickListener(null);
            final HomeCardBean showTag = news.mShowTagBean;
            // When present, show-tag data overrides the texts, tag and icons set above from the
            // plain bean fields.
            if (showTag != null && !showTag.isNullJson) {
                //文字对象
                String[] txt = showTag.txt;

                //----文本内容---
                if (news.mShowTagBean.txt != null && news.mShowTagBean.txt.length != 0) {
                    // Entry i of txt goes to source, comment count, time and hot number, in that
                    // order. An empty entry hides its view.
                    TextView[] textViews = {holder.source, holder.commentCount,holder.time,holder.hotNum};

                    if (txt != null && txt.length != 0) {

                        for (int i = 0; i < txt.length; i++) {
                            if (StringUtils.isEmpty(txt[i])) {
                                textViews[i].setVisibility(View.GONE);
                            }else {
                                textViews[i].setText("");
                                textViews[i].setVisibility(View.VISIBLE);
                            }
                            // Only the first entry, the source, gets keyword highlighting for
                            // search items.
                            if (i == 0){
                                if (news.isFromSearch && !StringUtils.isEmpty(txt[i])) {
                                    textViews[i].setText(ContextUtils.highlightKeyword(txt[i], news.keyword));
                                } else {
                                    textViews[i].setText(StringUtils.nullToEmpty(txt[i]));
                                }
                            }else {
                                textViews[i].setText(StringUtils.nullToEmpty(txt[i]));
                            }
                        }
                    }
                }
                //----------标签icon------------
                if (showTag.mIconBean != null && showTag.mIconBean.size() != 0) {
                    // Only the first icon entry is used. A missing or empty icon list hides the
                    // tag even if tagText showed it above.
                    if (StringUtils.isEmpty(showTag.mIconBean.get(0).name)) {
                        holder.tag.setVisibility(View.GONE);
                    }else {
                        holder.tag.setVisibility(View.VISIBLE);
                        holder.tag.setText(StringUtils.nullToEmpty(showTag.mIconBean.get(0).name));
                        if (!DarkModeUtil.isNightMode()) {
                            if (!TextUtils.isEmpty(showTag.mIconBean.get(0).color)) {
                                holder.tag.setTextColor(Color.parseColor("#" + showTag.mIconBean.get(0).color));
                                GradientDrawable tagDrawable = (GradientDrawable)holder.tag.getBackground();
                                tagDrawable.setStroke(1, Color.parseColor("#"+showTag.mIconBean.get(0).color));
                            }
                        } else {
                            holder.tag.setTextColor(context.getResources().getColor(R.color.rect));
                        }
                    }
                }else {
                    holder.tag.setVisibility(View.GONE);
                }

                //-------图片------
                if (showTag.img != null && showTag.img.length != 0) {
                    // Only the first image url is used. When the array is null or empty, the hot
                    // icon stays hidden.
                    if (StringUtils.isEmpty(showTag.img[0])) {
                        holder.hotIcon.setVisibility(View.GONE);
                    }else {
                        holder.hotIcon.setVisibility(View.VISIBLE);
                        if (Boolean.valueOf(DarkModeUtil.isNightMode())) {
                            holder.hotIcon.setColorFilter((context.getResources().getColor(R.color.common_discover_image)));
                        }
                        ImageLoader.getInstance().displayImage(showTag.img[0],holder.hotIcon);
                    }
                }

                //-----链接-----
                if (showTag.mLinkBean != null && showTag.mLinkBean.size() != 0) {
                    // Only the first link entry is used. The click listener is set only when that
                    // entry has a url; otherwise the listener cleared before this block stays
                    // unset.
                    if (StringUtils.isEmpty(showTag.mLinkBean.get(0).name)) {
                        holder.linkText.setVisibility(View.GONE);
                    }else {
                        holder.linkText.setVisibility(View.VISIBLE);
                        holder.linkText.setText(StringUtils.nullToEmpty(showTag.mLinkBean.get(0).name));
                        if (!StringUtils.isEmpty(showTag.mLinkBean.get(0).url)) {
                            holder.linkText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the url in SimpleWebViewActivity under the "URL"
                                    // extra. The url is read from the bean at tap time.
                                    Intent intent = new Intent(context, SimpleWebViewActivity.class);
                                    intent.putExtra("URL",showTag.mLinkBean.get(0).url);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                }

            }
        }
    }

    /**
     * With a 1080 px screen at density 3, 34 dp is 102 px, so the width is (1080 − 102) / 3 = 326
     * and the height is 326 / 3 * 2 = 216. The division by 3 happens first and drops the
     * remainder.
     */
    private void resizeImage(ImageView imageView) {
        int width = (DisplayUtil.getScreenWidth(AppContext.context) - DisplayUtil.dp2px(AppContext.context, IMAGE_SPACING_DP)) / 3;
        int height = width / 3 * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
    }

    private void loadImages(final Context context, final NewsBean news, final MultiImageViewHolder holder) {
        try {
            holder.threePicLayout.setVisibility(View.VISIBLE);
            // The tag and the id are compared as strings. A different id means the holder was
            // reused for another item, so animated images must load again.
            if (holder.threePicLayout.getTag() != null && !String.valueOf(news.id).equals(String.valueOf(holder.threePicLayout.getTag().toString()))) {
                holder.imagesLoaded = false;//复用时替换前后id不一致
            }
            holder.threePicLayout.setTag(news.id);
            // Items flagged as having no picture load nothing, and the image views keep whatever
            // they last showed.
            if (!news.isNoPicture) {
                // On Wi-Fi, urls containing "gif" anywhere load as animated drawables and all
                // others as bitmaps. Off Wi-Fi, every url loads as a bitmap, which decodes
                // animated images as a still frame.
                if (NetworkUtil.isWifi(context)) {
                    for (int i = 0; i < holder.images.length; i++) {
                        if (news.imgs[i].contains("gif")) {
                            // The flag is shared by all three images, so once any animated image
                            // finishes, the next bind of the same item skips every animated url in
                            // the row.
                            if (!holder.imagesLoaded) {
                                com.bumptech.glide.Glide.with(context).load(news.imgs[i]).placeholder(R.drawable.news_default).centerCrop().dontAnimate().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
									@Override
									public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
											boolean isFirstResource) {
										// Returning false lets Glide handle the failure itself,
										// showing the placeholder or error drawable as usual.
										return false;
									}

									@Override
									public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
											String model,
											com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
											boolean isFromMemoryCache,
											boolean isFirstResource) {
											// Returning false after setting the flag lets Glide
											// still put the drawable into the image view.
											holder.imagesLoaded = true;
											return false;
										}
								}).into(holder.images[i]);
                            }
                        } else {
                            com.bumptech.glide.Glide.with(context).load(news.imgs[i]).asBitmap().placeholder(R.drawable.news_default).centerCrop().dontAnimate().into(holder.images[i]);
                        }
                    }
                } else {
                    for (int i = 0; i < holder.images.length; i++) {
                        com.bumptech.glide.Glide.with(context).load(news.imgs[i]).asBitmap().placeholder(R.drawable.news_default).centerCrop().dontAnimate().into(holder.images[i]);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during loading is printed, and the row keeps whatever images it
            // already showed.
            e.printStackTrace();
        }

    }
}
