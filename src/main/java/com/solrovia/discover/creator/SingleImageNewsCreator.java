/*
 * Fills the single-image news list item from a NewsBean. createViewHolder runs once per inflated
 * view: it finds every child view, hides the dislike button when the constructor flag is false,
 * and tints the images in night mode. bindViewHolder sets the title (keyword-highlighted for
 * search results), source, comment count, time, tag and read colours. It calls loadNewsImage and
 * adjustTitleLayout, and an optional mShowTagBean can then override the footer texts, tag, hot
 * icon and link. Two pieces of state persist across binds: holder.gifLoaded with the item id
 * tagged on the image, and news.singleTextLineCount, which caches the measured title line count.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.ui.AdjustableImageView;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.HomeCardBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;

public class SingleImageNewsCreator extends NewsItemCreator {

	private boolean showNoInterestButton = true;

	public SingleImageNewsCreator(boolean showNoInterestButton) {
		super(R.layout.discover_list_single_image_item);
		this.showNoInterestButton = showNoInterestButton;
	}

	@Override
	protected ViewHolder createViewHolder(Context context, View view) {
		SingleImageHolder holder = new SingleImageHolder();
		holder.titleView = (TextView) view.findViewById(R.id.news_title);
		holder.hotIcon = (ImageView) view.findViewById(R.id.news_hot);
		holder.sourceView = (TextView) view.findViewById(R.id.news_source);
		holder.commentIcon = (ImageView) view.findViewById(R.id.comment_icon);
		holder.commentCountView = (TextView) view.findViewById(R.id.news_comment);
		holder.timeView = (TextView) view.findViewById(R.id.news_time);
		holder.hotNumView = (TextView) view.findViewById(R.id.hot_num);
		holder.tagView = (TextView) view.findViewById(R.id.news_tag);
		holder.actionBarLayout = (RelativeLayout) view.findViewById(R.id.action_bar);
		holder.imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
		holder.largeImageView = (AdjustableImageView) view.findViewById(R.id.large_image_news_img);
		holder.imageTipView = (ImageView) view.findViewById(R.id.image_news_img_tip);
		holder.linkView = (TextView) view.findViewById(R.id.news_link);
		holder.noInterestButton = (ImageView) view.findViewById(R.id.no_interest_right);
		// The button is hidden only here at creation; bindViewHolder never makes it visible again.
		if (!showNoInterestButton) {
			holder.noInterestButton.setVisibility(View.GONE);
		}
		if(DarkModeUtil.isNightMode()){
			holder.largeImageView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
			holder.imageTipView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
		}
		return holder;
	}

	@Override
	protected void bindViewHolder(ViewHolder viewHolder, Object object, ImageLoader imageLoader, final Context context) {

		final SingleImageHolder holder = (SingleImageHolder) viewHolder;
		if (!(object instanceof NewsBean))
			return;

		final NewsBean news = (NewsBean) object;
		holder.newsItem = news;
		if (news.isFromSearch && !StringUtils.isEmpty(news.title)) {
			holder.titleView.setText(ContextUtils.highlightKeyword(news.title, news.keyword));
		} else {
			holder.titleView.setText(StringUtils.nullToEmpty(news.title) + " ");
		}
		// This must run after the title text is set, because it measures the line count of that
		// text.
		adjustTitleLayout(holder, news);
		if (StringUtils.isEmpty(news.author)) {
			holder.sourceView.setVisibility(View.GONE);
		} else {
			holder.sourceView.setVisibility(View.VISIBLE);
			if (news.isFromSearch) {
				holder.sourceView.setText(ContextUtils.highlightKeyword(news.author, news.keyword));
			} else {
				holder.sourceView.setText(StringUtils.nullToEmpty(news.author));
			}
		}
		// A zero or negative count hides both the count and its icon; 12 comments show as "12"
		// followed by the discover_tab_comment string.
		if (news.comments > 0) {
			holder.commentCountView.setVisibility(View.VISIBLE);
			holder.commentIcon.setVisibility(View.VISIBLE);
			holder.commentCountView.setText(news.comments + context.getString(R.string.discover_tab_comment));
		} else {
			holder.commentCountView.setVisibility(View.GONE);
			holder.commentIcon.setVisibility(View.GONE);
		}
		holder.timeView.setText(StringUtils.nullToEmpty(news.time));
		if (StringUtils.isEmpty(news.tagText)) {
			holder.tagView.setVisibility(View.GONE);
		} else {
			holder.tagView.setVisibility(View.VISIBLE);
			holder.tagView.setText(StringUtils.nullToEmpty(news.tagText));
			if(!DarkModeUtil.isNightMode()){
				if (!TextUtils.isEmpty(news.tagColor)) {
					// tagColor is stored without '#', so "FF6600" is parsed as "#FF6600"; the
					// stroke is 1 px and the tag background must be a GradientDrawable for the
					// cast to hold.
					holder.tagView.setTextColor(Color.parseColor("#" + news.tagColor));
					((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + news.tagColor));
				}
			}else{
				// In night mode the server colour is ignored and R.color.rect is used for the
				// text.
				holder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
			}
		}
		holder.imageLayout.setVisibility(View.VISIBLE);
		// Only items whose type is 3 show the tip icon over the image.
		if (news.type == 3) {
			holder.imageTipView.setVisibility(View.VISIBLE);
		} else {
			holder.imageTipView.setVisibility(View.GONE);
		}
		loadNewsImage(context, news, holder);
		
		// The read state is looked up by the item id as a string and recolours the title, time,
		// source and comment count.
		if (PreferenceUtil.isRead(context,String.valueOf(news.id))) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
			holder.sourceView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
			holder.commentCountView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
			holder.sourceView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
			holder.commentCountView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
		}
		// The title colour is then chosen again with this precedence: currently reading, read by
		// title, read by id, otherwise the default colour.
		if (news.isReading) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
		} else if(PreferenceUtil.isRead(context,news.title)){
			holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
		}else if(PreferenceUtil.isRead(context,String.valueOf(news.id))){
			holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
		}else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
		}
		holder.noInterestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickFilter.isFastClick()){
					showDislikePopup(context, holder.noInterestButton, news);
				}
				
			}
		});

		// These three views are hidden on every bind so that a recycled view never keeps them;
		// only mShowTagBean can show them again.
		holder.hotIcon.setVisibility(View.GONE);
		holder.hotNumView.setVisibility(View.GONE);
		holder.linkView.setVisibility(View.GONE);
		if (news.mShowTagBean == null || news.mShowTagBean.isNullJson) {
			return;
		}
		HomeCardBean mHomeVideoCardItem = news.mShowTagBean;
		String[] mHomeVideoCardItemTxt = mHomeVideoCardItem.txt;
		if (news.mShowTagBean.txt != null && news.mShowTagBean.txt.length != 0) {
			// txt entries map by position: 0 to source, 1 to comment count, 2 to time, 3 to hot
			// number. For example, {"A", "", "1h"} shows source "A", hides the comment count,
			// shows time "1h" and leaves the hot number hidden.
			TextView[] views = { holder.sourceView, holder.commentCountView, holder.timeView, holder.hotNumView };
			if (mHomeVideoCardItemTxt != null && mHomeVideoCardItemTxt.length != 0) {
				for (int i = 0; i < mHomeVideoCardItemTxt.length; i++) {
					if (StringUtils.isEmpty(mHomeVideoCardItemTxt[i])) {
						views[i].setVisibility(View.GONE);
					} else {
						views[i].setText("");
						views[i].setVisibility(View.VISIBLE);
					}
					// Only the first entry gets keyword highlighting for search results.
					if (i == 0) {
						if (news.isFromSearch && !StringUtils.isEmpty(mHomeVideoCardItemTxt[i])) {
							views[i].setText(ContextUtils.highlightKeyword(mHomeVideoCardItemTxt[i], news.keyword));
						} else {
							views[i].setText(StringUtils.nullToEmpty(mHomeVideoCardItemTxt[i]));
						}
					} else {
						views[i].setText(StringUtils.nullToEmpty(mHomeVideoCardItemTxt[i]));
					}

				}
			}
		}
		// The first icon's name replaces the tag text and colour; an empty or missing icon list
		// hides the tag.
		if (mHomeVideoCardItem.mIconBean != null && mHomeVideoCardItem.mIconBean.size() != 0) {
			if (StringUtils.isEmpty(mHomeVideoCardItem.mIconBean.get(0).name)) {
				holder.tagView.setVisibility(View.GONE);
			} else {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView.setText(StringUtils.nullToEmpty(mHomeVideoCardItem.mIconBean.get(0).name));
				if(!DarkModeUtil.isNightMode()){
					if (!TextUtils.isEmpty(mHomeVideoCardItem.mIconBean.get(0).color)) {
						holder.tagView.setTextColor(Color.parseColor("#" + mHomeVideoCardItem.mIconBean.get(0).color));
						((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + mHomeVideoCardItem.mIconBean.get(0).color));
					}
				}else{
					holder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
				}
			}

		} else {
			holder.tagView.setVisibility(View.GONE);
		}
		// The first img URL drives the hot icon, which is tinted in night mode like the other
		// images.
		if (mHomeVideoCardItem.img != null && mHomeVideoCardItem.img.length != 0) {
			if (StringUtils.isEmpty(mHomeVideoCardItem.img[0])) {
				holder.hotIcon.setVisibility(View.GONE);
			} else {
				holder.hotIcon.setVisibility(View.VISIBLE);
				if(DarkModeUtil.isNightMode()){
					holder.hotIcon.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
				}
				ImageLoader.getInstance().displayImage(mHomeVideoCardItem.img[0], holder.hotIcon);
			}
		}
		// The first link's name becomes the link text. A non-empty url makes a tap open
		// SimpleWebViewActivity with a "URL" extra; an empty one clears the listener so a recycled
		// view does not keep the old target.
		if (mHomeVideoCardItem.mLinkBean != null && mHomeVideoCardItem.mLinkBean.size() != 0) {
			if (StringUtils.isEmpty(mHomeVideoCardItem.mLinkBean.get(0).name)) {
				holder.linkView.setVisibility(View.GONE);
			} else {
				holder.linkView.setVisibility(View.VISIBLE);
				holder.linkView.setText(StringUtils.nullToEmpty(mHomeVideoCardItem.mLinkBean.get(0).name));
				if (!StringUtils.isEmpty(mHomeVideoCardItem.mLinkBean.get(0).url)) {
					holder.linkView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, SimpleWebViewActivity.class);
							// The url is read from the bean at click time, not at bind time.
							intent.putExtra("URL", mHomeVideoCardItem.mLinkBean.get(0).url);
							context.startActivity(intent);
						}
					});
				} else {
					holder.linkView.setOnClickListener(null);
				}
			}
		}
	}

	private void loadNewsImage(Context context, final NewsBean news, final SingleImageHolder holder) {
		// A recycled view that showed another item has to load its gif again
		if(holder.largeImageView.getTag(R.id.glide_view_id)!=null){
			if(!String.valueOf(news.id).equals(String.valueOf(holder.largeImageView.getTag(R.id.glide_view_id).toString()))){
				holder.gifLoaded = false;
			}
		}
		// The id is stored so the next bind can compare against it. For example, a view bound to
		// id 5 and then rebound to id 9 compares "5" with "9", clears gifLoaded and reloads the
		// gif. Rebinding id 5 with gifLoaded true skips the reload.
		holder.largeImageView.setTag(R.id.glide_view_id, news.id);
		// With isNoPicture set or no imgs, no load request is made.
		if (!news.isNoPicture) {
			if (news.imgs != null && news.imgs.length > 0) {
				if (NetworkUtil.isWifi(context)) {
					// A URL containing "gif" anywhere is loaded as animated, and only on Wi-Fi;
					// off Wi-Fi asBitmap shows a still frame.
					if (news.imgs[0].contains("gif")) {
						if (!holder.gifLoaded) {
							Glide.with(context).load(news.imgs[0]).placeholder(R.drawable.news_default).centerCrop().dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
								@Override
								public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
									// Returning false lets Glide apply its own error handling.
									return false;
								}

								@Override
								public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
										boolean isFirstResource) {
									// This is set once the gif is ready, so later binds of the
									// same item skip loading it again.
									holder.gifLoaded = true;
									return false;
								}
							}).into(holder.largeImageView);
						}
					} else {
						Glide.with(context).load(news.imgs[0]).asBitmap().placeholder(R.drawable.news_default).centerCrop().dontAnimate().into(holder.largeImageView);
					}
				} else {
					Glide.with(context).load(news.imgs[0]).asBitmap().placeholder(R.drawable.news_default).centerCrop()
							.dontAnimate().into(holder.largeImageView);
				}
			}
		}
	}

	// Places the action bar below or beside the image depending on the title's line count
	private void adjustTitleLayout(final SingleImageHolder holder, final NewsBean news) {

		// Fresh params are built on each bind so rules from a previously bound item never pile up;
		// the action bar is 20dp tall.
		final RelativeLayout.LayoutParams actionBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(20.0F));

		final RelativeLayout.LayoutParams noInterestParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		noInterestParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		noInterestParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// The title is capped at three lines before it is measured, so measured counts never
		// exceed 3.
		holder.titleView.setMaxLines(3);
		holder.timeView.setVisibility(View.VISIBLE);
		// A value of 0 means not yet measured. The post defers the measurement until after layout,
		// when getLineCount is valid, and the result is cached on the bean.
		if (news.singleTextLineCount == 0) {
			holder.titleView.post(new Runnable() {
				@Override
				public void run() {
					int lineCount = holder.titleView.getLineCount();
					holder.titleView.setMaxLines(lineCount);
					news.singleTextLineCount = lineCount;
					// With three lines, the action bar goes below the image with no right margin.
					// With fewer lines, it sits left of the image, aligned to its bottom, with a
					// 7dp margin, and the time is hidden when comments are shown. For example, a
					// two-line title with 4 comments loses its time.
					if (lineCount >= 3) {
						actionBarParams.addRule(RelativeLayout.BELOW, R.id.image_layout);
						noInterestParams.rightMargin = 0;
						holder.noInterestButton.setPadding(10, 0, 0, 0);

					} else {
						actionBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_layout);
						actionBarParams.addRule(RelativeLayout.LEFT_OF, R.id.image_layout);
						noInterestParams.rightMargin = DisplayUtil.dp2px(7.0F);
						// setPadding takes pixels, so 10 and 7 here are raw px, unlike the
						// dp-converted margin.
						holder.noInterestButton.setPadding(10, 0, 7, 0);
						if (news.comments > 0) {
							holder.timeView.setVisibility(View.GONE);
						}
					}
					holder.actionBarLayout.setLayoutParams(actionBarParams);
					holder.noInterestButton.setLayoutParams(noInterestParams);
				}

			});
		} else {
			// The cached count applies the same rules synchronously, with no post.
			holder.titleView.setMaxLines(news.singleTextLineCount);
			if (news.singleTextLineCount >= 3) {
				actionBarParams.addRule(RelativeLayout.BELOW, R.id.image_layout);
				noInterestParams.rightMargin = 0;
				holder.noInterestButton.setPadding(10, 0, 0, 0);
			} else {
				actionBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_layout);
				actionBarParams.addRule(RelativeLayout.LEFT_OF, R.id.image_layout);
				noInterestParams.rightMargin = DisplayUtil.dp2px(7.0F);
				holder.noInterestButton.setPadding(10, 0, 7, 0);
				if (news.comments > 0) {
					holder.timeView.setVisibility(View.GONE);
				}
			}
			holder.actionBarLayout.setLayoutParams(actionBarParams);
			holder.noInterestButton.setLayoutParams(noInterestParams);
		}
	}

	public static class SingleImageHolder implements ViewHolder {
		public RelativeLayout imageLayout;
		public ImageView largeImageView;
		public ImageView imageTipView;
		public RelativeLayout actionBarLayout;
		public TextView titleView;
		public ImageView hotIcon;
		public TextView sourceView;
		public TextView commentCountView;
		public ImageView commentIcon;
		public TextView timeView;
		public TextView hotNumView;
		public TextView tagView;
		public TextView linkView;
		public ImageView noInterestButton;

		public NewsBean newsItem;

		/**
		 * This is true once the gif for the currently tagged item has finished loading;
		 * loadNewsImage resets it when the item id changes.
		 */
		public boolean gifLoaded = false;
	}
}
