/*
 * Fills the topic-style news list item from a NewsBean. createViewHolder looks up the title,
 * image, description and dislike button once for each inflated view, and tints the image in night
 * mode. bindViewHolder then fills those views for each item it is given. The image starts as the
 * default drawable; a gif is loaded through Glide only on Wi-Fi, otherwise the first still image
 * goes through the ImageLoader singleton. The dislike button opens the showDislikePopup inherited
 * from NewsItemCreator.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;

public class NewsTopicCreator extends NewsItemCreator {
	private Boolean noInterestEnabled = true;
	public NewsTopicCreator() {
		super(R.layout.discover_list_news_topic_item);
	}
	
	public NewsTopicCreator(boolean nointerest) {
		super(R.layout.discover_list_news_topic_item);
		noInterestEnabled = nointerest;
	}

	@Override
	protected ViewHolder createViewHolder(Context context, View view) {
		TopicViewHolder holder = new TopicViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.topic_title);
		holder.imageView = (ImageView) view.findViewById(R.id.large_image_news_img);
		holder.descView = (TextView) view.findViewById(R.id.topic_desc);
		holder.noInterestButton = (ImageView) view.findViewById(R.id.no_interest_topic);
		if(DarkModeUtil.isNightMode()){
			 holder.imageView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
		}
		return holder;
	}

	@Override
	protected void bindViewHolder(ViewHolder viewHolder, Object object, ImageLoader imageLoader, final Context context) {
		final TopicViewHolder holder = (TopicViewHolder) viewHolder;

		// Any object other than a NewsBean leaves the holder as it was, so a recycled view keeps
		// its previous content.
		if (!(object instanceof NewsBean))
			return;

		final NewsBean news = (NewsBean) object;

		holder.newsItem = news;
		// A subtitle of only whitespace, such as "  ", counts as missing, so the title and summary
		// are used instead.
		if (news.subTitle != null && !"".equals(news.subTitle.trim())) {
			holder.titleView.setText(StringUtils.nullToEmpty(news.subTitle));
			holder.descView.setText(StringUtils.nullToEmpty(news.title));
		} else {
			holder.titleView.setText(StringUtils.nullToEmpty(news.title));
			holder.descView.setText(StringUtils.nullToEmpty(news.summary));
		}
		
		if (news.imgs != null && news.imgs.length>=1) {
			// The default drawable is set before any async load so a recycled view never shows the
			// previous item's picture; with isNoPicture set, it stays.
			holder.imageView.setImageResource(R.drawable.news_default);
			if (!news.isNoPicture) {
				// Both conditions must hold for the gif: a non-empty gifImgs and a Wi-Fi
				// connection; otherwise imgs[0] is shown as a still.
				if (news.gifImgs!=null && news.gifImgs.length>=1 && NetworkUtil.isWifi(context)) {
					Glide.with(context).load(news.gifImgs[0]).placeholder(R.drawable.news_default).into(holder.imageView);
				} else {
					ImageLoader.getInstance().displayImage(news.imgs[0], holder.imageView);
				}
			}
		} else {
			holder.imageView.setImageResource(R.drawable.news_default);
		}
		holder.noInterestButton.setVisibility(View.VISIBLE);
		holder.noInterestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is skipped whenever ClickFilter reports a fast click.
				if(!ClickFilter.isFastClick()){
					showDislikePopup(context, holder.noInterestButton, news);
				}
			}
		});
	}

	public static class TopicViewHolder implements ViewHolder {
		public TextView titleView;
		public ImageView imageView;
		public TextView descView;
		public ImageView noInterestButton;
		
		public NewsBean newsItem;
	}
}
