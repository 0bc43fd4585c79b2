/*
 * Renders advertisement rows in the news list by binding each NewsBean's ad entries into the
 * holder's container. bindViewHolder walks the article's adBeanList. A type 1 entry sizes a
 * loading placeholder, records the ad's index and show place on the holder, then hands off to
 * loadAd, which checks an SDK config switch before asking AdBranchWrapper to load. A type 3 entry
 * builds a news-style view through CreatorFactory and replaces the container's children. The inner
 * AdListener takes the SDK callbacks: it attaches a loaded view only when its tag matches the
 * holder's current adIndex, retries once with a cached spare ad on failure, and reports show and
 * click events.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.AdBaseBean;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdWithInfoBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.OtherAdBean;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobo.ads.model.AdEventTracker;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.config.SdkConfig;
import com.mobo.plugin.core.ISdkListener;
import com.mobo.plugin.data.AdConst;

import java.util.HashMap;
import java.util.Map;

public class AdItemCreator extends NewsItemCreator {


    public AdItemCreator() {
        super(R.layout.ad_item_layout);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, View view) {
        AdViewHolder holder = new AdViewHolder();
        holder.adContainer = (RelativeLayout)view.findViewById(R.id.ad_layout);
        holder.divideView = (TextView)view.findViewById(R.id.tv_ad_divide);
        holder.loadingBg = (ImageView)view.findViewById(R.id.ad_loading_bg);
        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object article, final ImageLoader imageLoader, final Context context) {
       // Nothing is bound unless the holder is an AdViewHolder and the article a NewsBean; any
       // other pair leaves the row as it was.
       if(viewHolder instanceof AdViewHolder){
           AdViewHolder holder = (AdViewHolder)viewHolder;
           if(article instanceof NewsBean){
               final NewsBean news = (NewsBean)article;
               // Entries are handled in list order. Each type 3 entry clears the container, so the
               // last one wins, and an early return in type 1 skips every entry after it.
               if(news.adBeanList!=null && news.adBeanList.size()>0){
                   for (AdBaseBean adBeanBase:news.adBeanList){
                       switch (adBeanBase.adType) {
                           case 1:// 发现广告
                               if(adBeanBase instanceof AdBean){
                                   AdBean adBean = (AdBean)adBeanBase;
                                   // A recycled holder that already shows a child for this same
                                   // positive index keeps it and stops the whole bind. For
                                   // example, adIndex 3 with a child present and adBean.index 3
                                   // returns at once; an index of 0 or below always reloads.
                                   if (holder.adContainer.getChildCount()>0&&adBean.index>0&&adBean.index==holder.adIndex) {
                                       return;
                                   }
                                   com.solrovia.mobo.ads.model.AdBean adBeanFactory = adBean.getAdFactoryBean();
                                   // adIndex is written before the load starts so that
                                   // AdListener.onAdLoaded can reject views tagged for an earlier
                                   // binding of this recycled holder.
                                   holder.adIndex = adBeanFactory.index;
                                   holder.adContainer.setTag(adBeanFactory.index);

                                   if(DarkModeUtil.isNightMode()){
                                       holder.loadingBg.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
                                   }

                                   // Only the previous SDK view, found by AD_VIEW_ID, is removed;
                                   // other children of the container stay.
                                   View childView =  holder.adContainer.findViewById(AdConst.AD_VIEW_ID);
                                   if (childView!=null) {
                                       holder.adContainer.removeView(childView);
                                   }

                                   RelativeLayout.LayoutParams params;
                                   // Show type 6 reserves a 100dp-high placeholder and every other
                                   // type 220dp; -1 is MATCH_PARENT width, with 15dp side margins
                                   // and 10dp top and bottom.
                                   if (adBeanFactory.adShowType == 6) {
                                       params = new RelativeLayout.LayoutParams(-1, DisplayUtil.dp2px(100));
                                   }else{
                                       params = new RelativeLayout.LayoutParams(-1, DisplayUtil.dp2px(220));
                                   }

                                   params.rightMargin = DisplayUtil.dp2px(15);
                                   params.leftMargin = DisplayUtil.dp2px(15);
                                   params.topMargin = DisplayUtil.dp2px(10);
                                   params.bottomMargin = DisplayUtil.dp2px(10);

                                   holder.loadingBg.setLayoutParams(params);
                                   holder.loadingBg.setVisibility(View.VISIBLE);
                                   holder.adContainer.setVisibility(View.VISIBLE);

                                   adBeanFactory.setAdModle();
                                   adBeanFactory.setPlaceId(news.placeId);

                                   // showPlace is kept on the holder so a failed load can look up
                                   // a spare ad for the same place.
                                   holder.showPlace = adBeanFactory.adshowplace;

                                   loadAd(context, holder, news, adBeanFactory);
                               }
                               break;
                           case 2:// 其他广告
                               if(adBeanBase instanceof OtherAdBean){
                                   OtherAdBean otherAdBean = (OtherAdBean)adBeanBase;
                               }
                               break;
                           case 3:// 资讯流广告
                               if(adBeanBase instanceof AdWithInfoBean){
                                   AdWithInfoBean adWithInfoBean = (AdWithInfoBean)adBeanBase;
                                   // The creator is chosen by the info bean's showType, and a
                                   // freshly inflated news_detail_header is passed to createView
                                   // as the header view. Every existing child is then removed, so
                                   // the info view becomes the container's only content.
                                   ListCreator creator = new CreatorFactory().createCreator(adWithInfoBean.adInfoBean.showType,true);
                                   View headerView = LayoutInflater.from(context).inflate(R.layout.news_detail_header, null);
                                   View adInfoView = creator.createView(context, ImageLoader.getInstance(), adWithInfoBean.adInfoBean, headerView, null);
                                   holder.adContainer.removeAllViews();
                                   holder.adContainer.addView(adInfoView);
                                   holder.adContainer.setVisibility(View.VISIBLE);
                               }
                               break;
                         }
                   }
               }
           }
       }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so a config value 1018 that is
     * missing reads as enabled but any other text disables ads. In that case the container and
     * divider are hidden and no request is made. Any exception is caught and printed, which leaves
     * the placeholder as set.
     */
    private void loadAd(Context context, AdViewHolder holder, NewsBean article, com.solrovia.mobo.ads.model.AdBean adBean) {
        try{
            if (!Boolean.parseBoolean(SdkConfig.getConfig(1018, "true"))) {
                holder.adContainer.setVisibility(View.GONE);
                holder.divideView.setVisibility(View.GONE);
                return;
            }
            // 加载mobo广告
            AdBranchWrapper.loadAd(context, adBean, new AdListener(context,holder,article));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One listener per load request, holding the row it was made for; a recycled holder may
     * meanwhile be bound to another ad, which is why callbacks check adIndex.
     */
    private class AdListener implements ISdkListener {

        /**
         * Limits the cached-spare fallback to a single attempt per listener.
         */
        private boolean spareTried = false;
        private NewsBean article;
        private AdViewHolder holder;
        private Context context;

        public AdListener(Context context,AdViewHolder holder,NewsBean article){
            this.context = context;
            this.holder = holder;
            this.article = article;
        }

        @Override
        public void onAdLoaded(int adId, View view) {
            // The view's tag is compared to adIndex as strings. For example, if the holder was
            // rebound to index 5 while the ad for index 3 was loading, the view tagged 3 is
            // dropped.
            if (view != null && String.valueOf(holder.adIndex).equals(String.valueOf(view.getTag().toString()))) {
                // The id lets the next bind find and remove this view.
                view.setId(AdConst.AD_VIEW_ID);
                holder.adContainer.addView(view);
                holder.divideView.setVisibility(View.VISIBLE);
                holder.loadingBg.setVisibility(View.GONE);
                // The show event is sent once per article: isDot is set before tracking, and only
                // articles with ad entries qualify. showType becomes the small or big list label
                // for article.showType 6 or 7 and stays null otherwise. The account id is null
                // when there is no account.
                if(!article.isDot && article.adBeanList!=null && !article.adBeanList.isEmpty()){
                    article.isDot = true;
                    String showType = null;
                    if(article.showType == 6){
                        showType = context.getResources().getString(R.string.ad_showtype_list_small);
                    } else if(article.showType == 7){
                        showType = context.getResources().getString(R.string.ad_showtype_list_big);
                    }
                    String accId = AccountManager.getAccount() != null ? AccountManager.getAccount().account : null;
                    AdEventTracker.adEvent(context,showType,adId, 2, article.list_position, accId);
                }
            }
        }

        @Override
        public void onAdClosed(int adId) {
        }

        @Override
        public void onAdFailed(int adId,int errCode) {
            // Error code -99 just hides the container. Otherwise the first failure looks up a
            // spare by showPlace, gives it the holder's adIndex so onAdLoaded's tag check passes,
            // and reloads with this same listener. spareTried is set before the lookup, so a
            // second failure or a missing spare ends the attempts.
            if (holder != null && errCode==-99) {
                holder.adContainer.setVisibility(View.GONE);
            } else if (AdCacheManager.getInstance(context).getCacheAdMap()!=null && !spareTried) {
                // 加载失败时使用缓存中的备用广告
                spareTried = true;
                com.solrovia.mobo.ads.model.AdBean spareBean = AdCacheManager.getInstance(context).getCacheAdMap().get(holder.showPlace);
                if (spareBean!=null) {
                    spareBean.index = holder.adIndex;
                    spareBean.isSpareAd = true;
                    AdBranchWrapper.loadAd(context, spareBean, this);
                }
            }
        }

        @Override
        public void onAdClicked(int adId) {
            // Clicks are reported only for articles with a tabName: analytics event 100228 carries
            // "tabName_index", then the tracker gets action 1, where a show sends 2.
            if (article != null && !TextUtils.isEmpty(article.tabName)) {
                Map<String, String> msMap = new HashMap<String, String>();
                msMap.put("100228",
                        article.tabName + "_" + article.index);
                AnalyticsEventReporter.onEvent(context,
                        "100228", msMap);
                String showType = null;
                if(article.showType == 6){
                    showType = context.getResources().getString(R.string.ad_showtype_list_small);
                } else if(article.showType == 7){
                    showType = context.getResources().getString(R.string.ad_showtype_list_big);
                }
                String accId = AccountManager.getAccount() != null ? AccountManager.getAccount().account : null;
                AdEventTracker.adEvent(context,showType,adId, 1, article.list_position, accId);
            }
        }

        /**
         * Hides both the container and the divider, as the disabled-config path in loadAd does.
         */
        @Override
        public void noSupport(int adId) {
            if (holder != null) {
                holder.adContainer.setVisibility(View.GONE);
                holder.divideView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * adIndex and showPlace are written during bind and read later by AdListener callbacks, so
     * they must describe the ad currently bound.
     */
    public static class AdViewHolder implements ViewHolder {
        public RelativeLayout adContainer;
        public TextView divideView;
        public int adIndex;
        public int showPlace;
        public ImageView loadingBg;
    }
}
