/*
 * Renders one subscription card from an ArticleCardBean. The card has a header with the
 * subscription's avatar, name, follower count and update time, followed by either a single
 * headline with an image or, when the bean has an articleList, a vertical list of article rows
 * rebuilt on each bind. createViewHolder looks up the views and stores the Context in a field that
 * bindViewHolder, the article rows and every click handler read later, so it must run before any
 * bind. Tapping the header opens SubscriptionHomePageActivity. Tapping a headline, image or
 * article row either queues the article on BaiduTtsManager or marks it read in PreferenceUtil and
 * opens NewsDetailPlusActivity through openNewsDetail.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.bean.ArticleBean;
import com.solrovia.discover.bean.ArticleCardBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.PictureModeUtil;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;

public class SubscriptionNewsCreator extends NewsItemCreator {
    /**
     * Set by createViewHolder and used for string lookup, preference writes, analytics and
     * starting activities. It stays null until a holder has been created.
     */
    private Context context;
    private boolean showHeader = true;

    public SubscriptionNewsCreator() {
        super(R.layout.subscription_news_item_layout);
    }

    public SubscriptionNewsCreator(boolean showHeader) {
        super(R.layout.subscription_news_item_layout);
        this.showHeader = showHeader;
    }

    /**
     * Caches the layout's child views in a NewsHolder. In night mode it tints the avatar and
     * headline image with a colour filter once per holder, not on every bind.
     */
    @Override
    protected ViewHolder createViewHolder(Context context, View view) {
        // Captured here because bindArticleItem, openNewsDetail and the click handlers use this
        // field rather than a Context parameter.
        this.context = context;
        NewsHolder holder = new NewsHolder();
        holder.headerLayout = (RelativeLayout) view
                .findViewById(R.id.sub_user_header);
        holder.headerImage = (RoundImageViewByXfermode) view
                .findViewById(R.id.sub_header_img);
        holder.subName = (TextView) view.findViewById(R.id.sub_name);
        holder.subNum = (TextView) view.findViewById(R.id.sub_num);
        holder.updateTime = (TextView) view.findViewById(R.id.sub_update_time);
        holder.newsTitle = (TextView) view.findViewById(R.id.sub_news_title);
        holder.newsImage = (ImageView) view.findViewById(R.id.sub_news_img);
        holder.tinyNewsTitle = (TextView) view.findViewById(R.id.sub_tiny_news_title);
        holder.newsListLayout = (LinearLayout) view.findViewById(R.id.news_list_layout);
        if (DarkModeUtil.isNightMode()) {
            holder.headerImage.setColorFilter(context.getResources().getColor(
                    R.color.common_discover_image));
            holder.newsImage.setColorFilter(context.getResources().getColor(
                    R.color.common_discover_image));
        }
        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object object,
                                  ImageLoader imageLoader, final Context context) {
        final NewsHolder holder = (NewsHolder) viewHolder;
        // Any other data type returns at once, so the views keep whatever they showed before.
        if(!(object instanceof ArticleCardBean)) {
            return;
        }
        final ArticleCardBean subBean = (ArticleCardBean) object;
        if(subBean == null){
            return;
        }
        // Multi-article card: the headline text moves to the small tinyNewsTitle and the large
        // newsTitle is hidden. The row list is emptied before rebuilding so a reused view keeps no
        // rows from an earlier bind. For example, a bean with three articles ends with exactly
        // three child rows.
        if (subBean.articleList != null &&
                subBean.articleList.size() > 0){
            holder.newsListLayout.setVisibility(View.VISIBLE);
            holder.tinyNewsTitle.setVisibility(View.VISIBLE);
            holder.tinyNewsTitle.setText(subBean.articleTitle);
            holder.newsTitle.setVisibility(View.GONE);
            holder.newsListLayout.removeAllViews();
            addArticles(holder, subBean);
        }else{
            // Single-article card: the list is hidden and cleared, and the large headline is shown
            // instead.
            holder.newsListLayout.setVisibility(View.GONE);
            holder.newsListLayout.removeAllViews();
            holder.tinyNewsTitle.setVisibility(View.GONE);
            holder.newsTitle.setVisibility(View.VISIBLE);
        }
        holder.subscription = subBean;
        // subName is parsed as HTML, so tags or entities in it are rendered. An empty or null name
        // clears the text so the previous row's value does not linger.
        if (!StringUtils.isEmpty(subBean.subName)) {
            holder.subName.setText(Html.fromHtml(subBean.subName));
        } else {
            holder.subName.setText("");
        }
        // Formats followersNum into the R.string.sub_num template through the stored context.
        holder.subNum.setText(this.context.getString(R.string.sub_num,
                subBean.followersNum));
        if (!StringUtils.isEmpty(subBean.articleTitle)) {
            holder.newsTitle.setText(subBean.articleTitle);
        } else {
            holder.newsTitle.setText("");
        }
        // isReading selects the highlight colour for both title views. Both branches set a colour,
        // so a reused view never keeps the other state's colour.
        if (subBean.isReading) {
            holder.newsTitle.setTextColor(AppContext.context.getResources().getColor(R.color.tag_default_bg));
            holder.tinyNewsTitle.setTextColor(AppContext.context.getResources().getColor(R.color.tag_default_bg));
        } else {
            holder.newsTitle.setTextColor(AppContext.context.getResources().getColor(R.color.common_text_color));
            holder.tinyNewsTitle.setTextColor(AppContext.context.getResources().getColor(R.color.sub_news_item_tiny_title_color));
        }
        holder.updateTime.setText(subBean.publishTime);
        // Placeholders are set first. In no-picture mode, or when a URL is empty, the row shows
        // the defaults rather than an earlier row's images; otherwise ImageLoader replaces them
        // once loading finishes.
        holder.newsImage.setImageResource(R.drawable.pic_default_topic);
        holder.headerImage.setImageResource(R.drawable.default_my_image);
        if (!PictureModeUtil.isNoPictureMode()) {
            if (!TextUtils.isEmpty(subBean.headerImg))
                ImageLoader.getInstance().displayImage(subBean.headerImg,
                        holder.headerImage);
            if (!TextUtils.isEmpty(subBean.articleImgUrl))
                ImageLoader.getInstance().displayImage(subBean.articleImgUrl,
                        holder.newsImage);
        }

        // Reports the tap and fires SHRINK_FLOATVIEW. It then copies the card's subscription
        // fields into a new SubscriptionBean and passes it as the "subscriptionBean" extra. The
        // listener captures this bind's subBean, and each bind installs a new listener.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEventReporter.onEvent(SubscriptionNewsCreator.this.context, "200010");
                StatisticsReporter.onEvent(SubscriptionNewsCreator.this.context,
                        200010,
                        "200010",
                        0,
                        200010,
                        "200010",
                        0, AnalyticsConstants.channelCode, null);
                EventBus.fireEvent(AppEvent.SHRINK_FLOATVIEW);
                // Starts the activity from the bind's context parameter; the reporting calls above
                // use the stored field instead.
                Intent intent = new Intent(context, SubscriptionHomePageActivity.class);
                SubscriptionBean bean = new SubscriptionBean();
                bean.headerImg = subBean.headerImg;
                bean.subName = subBean.subName;
                bean.summary = subBean.summary;
                bean.id = subBean.id;
                bean.isfollow = subBean.isFollow;
                intent.putExtra("subscriptionBean", bean);
                context.startActivity(intent);
            }
        });

        // When BaiduTtsManager.isTtsMode is set, the article is only queued with addArticle,
        // carrying its id, index and detailUrl. Otherwise, before the detail screen opens, both
        // the article title and the card id (as a string) are written as true in PreferenceUtil.
        holder.newsTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaiduTtsManager.isTtsMode) {
                    ArticleBean aBean = new ArticleBean();
                    aBean.articleId = subBean.articleId;
                    aBean.index = subBean.index;
                    aBean.detailUrl = subBean.detailUrl;
                    BaiduTtsManager.getInstance().addArticle(aBean);
                } else {
                    ArticleBean bean = new ArticleBean();
                    bean.articleId = subBean.articleId;
                    bean.detailUrl = subBean.detailUrl;
                    bean.index = subBean.index;
                    bean.recommendurl = subBean.recommendurl;
                    bean.commenturl = subBean.commenturl;
                    PreferenceUtil.putBoolean(SubscriptionNewsCreator.this.context, subBean.articleTitle, true);
                    PreferenceUtil.putBoolean(SubscriptionNewsCreator.this.context, String.valueOf(subBean.id), true);
                    openNewsDetail(bean);
                }
            }
        });

        // Same behaviour as the headline tap, so the image and the title lead to the same article.
        holder.newsImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaiduTtsManager.isTtsMode) {
                    ArticleBean aBean = new ArticleBean();
                    aBean.articleId = subBean.articleId;
                    aBean.index = subBean.index;
                    aBean.detailUrl = subBean.detailUrl;
                    BaiduTtsManager.getInstance().addArticle(aBean);
                } else {
                    ArticleBean bean = new ArticleBean();
                    bean.articleId = subBean.articleId;
                    bean.detailUrl = subBean.detailUrl;
                    bean.index = subBean.index;
                    bean.recommendurl = subBean.recommendurl;
                    bean.commenturl = subBean.commenturl;
                    PreferenceUtil.putBoolean(SubscriptionNewsCreator.this.context, subBean.articleTitle, true);
                    PreferenceUtil.putBoolean(SubscriptionNewsCreator.this.context, String.valueOf(subBean.id), true);
                    openNewsDetail(bean);
                }
            }
        });
    }

    /**
     * Inflates a new row with no parent for the article at position and binds it. bindArticleItem
     * attaches the row to newsListLayout, so addArticles has no use for the returned view.
     */
    private View createArticleView(NewsHolder holder, ArticleCardBean bean, int position){
        ArticleHolder aHolder = null;
        View v = null;
        if (v != null && v.getTag() instanceof ArticleHolder) {
            aHolder = (ArticleHolder) v.getTag();
        } else {
            v = View.inflate(AppContext.context, R.layout.subscription_single_img_item_layout, null);
            aHolder = getArticleHolder(v);
            v.setTag(aHolder);
        }
        bindArticleItem(holder, aHolder, bean, position, v);
        return v;
    }

    /**
     * Fills one row from articleList.get(position) and appends it to the card's list, so rows
     * appear in list order. When tapped, the listener looks the article up by position again and
     * passes that stored ArticleBean itself to the queue or to openNewsDetail, whereas the
     * headline tap builds a copy from selected fields.
     */
    private void bindArticleItem(final NewsHolder holder, ArticleHolder vHolder,
                                 final ArticleCardBean bean, final int position, View v){
        boolean isDarkMode = DarkModeUtil.isNightMode();
        vHolder.title.setText(bean.articleList.get(position).articleTitle);
        if (bean.articleList.get(position).isReading) {
            vHolder.title.setTextColor(AppContext.context.getResources().getColor(R.color.tag_default_bg));
        }else{
            vHolder.title.setTextColor(AppContext.context.getResources().getColor(R.color.sub_common_text_color));
        }

        // Tints the row image in night mode through the context field, so createViewHolder must
        // already have run.
        if(isDarkMode) {
            vHolder.image.setColorFilter(context.getResources().getColor(
                    R.color.common_discover_image));
        }

        // The article image is requested only when no-picture mode is off.
        if (!PictureModeUtil.isNoPictureMode()) {
            ImageLoader.getInstance().displayImage(bean.articleList.get(position).articleImgUrl,
                    vHolder.image);
        }

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaiduTtsManager.isTtsMode) {
                    ArticleBean aBean = bean.articleList.get(position);
                    BaiduTtsManager.getInstance().addArticle(aBean);
                } else {
                    PreferenceUtil.putBoolean(SubscriptionNewsCreator.this.context, bean.articleList.get(position).articleTitle, true);
                    PreferenceUtil.putBoolean(SubscriptionNewsCreator.this.context, String.valueOf(bean.articleList.get(position).articleId), true);
                    openNewsDetail(bean.articleList.get(position));
                }
            }
        });

        // Hides the divider only under the last row. For example, with three articles, position 2
        // has no divider while positions 0 and 1 keep theirs.
        if (position == bean.articleList.size() - 1) {
            vHolder.bottomDivider.setVisibility(View.GONE);
        }

        holder.newsListLayout.addView(v);
    }

    /**
     * Reuses a holder already stored in the view's tag. Otherwise it looks up the row's title,
     * image and divider and stores the new holder as the tag.
     */
    private ArticleHolder getArticleHolder(View v){
        ArticleHolder holder = new ArticleHolder();
        if (v != null && v.getTag() instanceof ArticleHolder) {
            holder =  (ArticleHolder) v.getTag();
        } else {
            holder.title = (TextView) v.findViewById(R.id.news_title);
            holder.image = (ImageView) v.findViewById(R.id.news_img);
            holder.bottomDivider = (RelativeLayout) v.findViewById(R.id.bottom_divider);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * Builds one row per article index, in order. bindViewHolder calls it only after emptying
     * newsListLayout.
     */
    private void addArticles(NewsHolder holder, ArticleCardBean bean){
        for(int i = 0; i < bean.articleList.size(); i++){
            createArticleView(holder, bean, i);
        }
    }

    /**
     * Caches one article row's views; the holder is stored in the row view's tag.
     */
    public class ArticleHolder {
        public TextView title;
        public ImageView image;
        public RelativeLayout bottomDivider;
    }

    /**
     * Views of one card plus the bound ArticleCardBean in subscription, which each bind
     * overwrites.
     */
    public static class NewsHolder implements ViewHolder {
        public RelativeLayout headerLayout;
        public RoundImageViewByXfermode headerImage;
        public TextView subName;
        public TextView subNum;
        public TextView updateTime;
        public TextView newsTitle;
        public ImageView newsImage;
        public ArticleCardBean subscription;
        public TextView tinyNewsTitle;
        public LinearLayout newsListLayout;
    }

    /**
     * Reports two events through both reporters. It then converts the ArticleBean into a NewsBean
     * with a fixed placeId of 1101 and starts NewsDetailPlusActivity with it under
     * "extra_newsbean". The activity starts from the Context captured in createViewHolder.
     */
    private void openNewsDetail(ArticleBean aBean) {
        AnalyticsEventReporter.onEvent(this.context, "100602");
        StatisticsReporter.onEvent(this.context,
                100602,
                "100602",
                0,
                100602,
                "100602",
                0, AnalyticsConstants.channelCode, null);
        AnalyticsEventReporter.onEvent(this.context, "200009");
        StatisticsReporter.onEvent(this.context,
                200009,
                "200009",
                0,
                200009,
                "200009",
                0, AnalyticsConstants.channelCode, null);
        NewsBean bean = new NewsBean();
        bean.id = aBean.articleId;
        bean.placeId = 1101;
        bean.index = aBean.index;
        bean.detailurl = aBean.detailUrl;
        bean.commenturl = aBean.commenturl;
        bean.recommendurl = aBean.recommendurl;
        Intent intent = null;
        intent = new Intent(this.context, NewsDetailPlusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_newsbean", bean);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }
}
