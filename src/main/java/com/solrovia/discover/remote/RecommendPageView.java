/*
 * Builds a book recommendation page: a three-column grid of books, a "more" button and a slot for
 * an end-page ad. showBooks inflates the page, wires its views and the button, starts
 * loadRecommendAd, fills the grid and adds the page to the parent's recommend container.
 * loadRecommendAd fetches an AdConfigRequest and, depending on the config type, fills the ad slot
 * either from an ad SDK (showSdkAd) or with a clickable topic image (showTopicAd). Both paths
 * report a display event and a click event. The view fields are set in showBooks and read later by
 * the ad callbacks.
 */
package com.solrovia.discover.remote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.GridBookAdapter;
import com.solrovia.discover.bean.AdConfig;
import com.solrovia.discover.bean.BookItem;
import com.solrovia.discover.bean.JumpTarget;
import com.solrovia.discover.util.JumpUtil;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.mobo.plugin.core.ISdkListener;

import java.util.List;

/**
 * 阅读的推荐页
 */

public class RecommendPageView {

    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout parentLayout;
    private RelativeLayout container;
    private View pageView;
    private RecyclerView bookRecyclerView;
    private RelativeLayout lastPageAdLayout;
    private LinearLayout moreButton;
    private TextView coverText;
    private ImageView adBackground;

    /**
     * Only stores references. Nothing is inflated until showBooks, so the ad helpers must not run
     * before it.
     */
    public RecommendPageView(Context context, RelativeLayout parentLayout) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.parentLayout = parentLayout;
    }


    public void showBooks(List<BookItem> items, boolean isAd) {
        // Each call inflates a fresh page and adds it to the container. Earlier pages are not
        // removed here.
        pageView = inflater.inflate(R.layout.read_recommend_page, null);
        bookRecyclerView = (RecyclerView) pageView.findViewById(R.id.read_book_recyclerview);
        // These ad views must be looked up before loadRecommendAd below, because its callbacks
        // read lastPageAdLayout and adBackground.
        lastPageAdLayout = (RelativeLayout) pageView.findViewById(R.id.last_page_ad);
        adBackground = (ImageView) pageView.findViewById(R.id.ad_bg);

        moreButton = (LinearLayout) pageView.findViewById(R.id.read_more);
        coverText = (TextView) pageView.findViewById(R.id.tv_cover);
        // An ad page hides the cover text; a plain page shows it.
        coverText.setVisibility(isAd ? View.GONE :View.VISIBLE);
        // The click casts context to Activity, so this view must be built with an Activity
        // context. It finishes that Activity and then fires READ_RECOMMEND_MORE on the EventBus.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
                EventBus.fireEvent(AppEvent.READ_RECOMMEND_MORE);
            }
        });
        // The ad request runs asynchronously, so the grid below is built without waiting for it.
        loadRecommendAd();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
        bookRecyclerView.setLayoutManager(gridLayoutManager);
        GridBookAdapter bookAdapter = new GridBookAdapter(context,inflater);
        bookAdapter.setData(items);
        bookRecyclerView.setAdapter(bookAdapter);
        // The decoration adds 20dp above each cell; the left and right insets are fixed inside
        // GridSpacingDecoration.
        bookRecyclerView.addItemDecoration(new GridSpacingDecoration(3,DisplayUtil.dp2px(context,20)));
        RelativeLayout.LayoutParams pageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams
                .MATCH_PARENT);
        pageView.setLayoutParams(pageParam);

        // The parent must contain a RelativeLayout with id recomend_container. The page fills it
        // through the MATCH_PARENT params set above.
        container = (RelativeLayout) parentLayout.findViewById(R.id.recomend_container);
        container.addView(pageView);

    }


    private void loadRecommendAd(){
        AdConfigRequest request = new AdConfigRequest(context);
        request.execute(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                // Only an AdConfigRequest result is read, and getConfig is null if parsing never
                // succeeded.
                if(requestor instanceof AdConfigRequest){
                    try{
                        AdConfig config = ((AdConfigRequest) requestor).getConfig();
                        if(config!=null){
                            // Type 1 uses the SDK ad and type 2 the topic image. Any other type, a
                            // null config, or an exception while showing the ad leaves the slot as
                            // it was inflated.
                            switch (config.type){
                                case 1:
                                    showSdkAd(config);
                                    break;
                                case 2:
                                    showTopicAd(config);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // A failed config request shows no ad and reports nothing.
            @Override
            public void onFailure(Requestor requestor, int errorCode, String message) {

            }
        });
    }

    private void showTopicAd(AdConfig config){
        // Without a relate URL the topic ad is not shown at all.
        if(!StringUtils.isEmpty(config.relateurl)){
            lastPageAdLayout.setVisibility(View.VISIBLE);
            // The default topic drawable is set first, so something shows until ImageLoader
            // replaces it with the image from config.imageurl.
            adBackground.setImageResource(R.drawable.pic_default_topic);
            ImageLoader.getInstance().displayImage(config.imageurl,adBackground);
            final JumpTarget target= new JumpTarget();
            // The jump target carries only type 13 and the relate URL; JumpUtil decides what to
            // open.
            target.type = 13;
            target.relateUrl = config.relateurl;
            // The display event is reported as soon as the slot is made visible, before the image
            // has loaded. The click event uses the same code as in showSdkAd.
            AnalyticsEventReporter.onEvent(context, "200025");
            adBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEventReporter.onEvent(context, "200026");
                    JumpUtil.jumpByType(target);
                }
            });

        }
    }

    private void showSdkAd(AdConfig config){

        // The slot is made visible and tagged with config.index before the SDK answers, so it
        // stays visible, showing adBackground, if no ad arrives.
        lastPageAdLayout.setVisibility(View.VISIBLE);
        lastPageAdLayout.setTag(config.index);
        AdBranchWrapper.loadAd(context, config.getAdFactoryBean(), new ISdkListener() {
            @Override
            public void onAdLoaded(int i, View view) {
                // Only a non-null view counts: it is added, the background is hidden and the
                // display event is reported. showTopicAd, by contrast, reports as soon as the slot
                // is shown.
                if(view!=null){
                    lastPageAdLayout.addView(view);
                    adBackground.setVisibility(View.GONE);
                    AnalyticsEventReporter.onEvent(context, "200025");
                }
            }

            @Override
            public void noSupport(int i) {

            }

            @Override
            public void onAdClicked(int i) {
                AnalyticsEventReporter.onEvent(context, "200026");
            }

            // A failure, like no-support and close, changes nothing, so the slot keeps its
            // background.
            @Override
            public void onAdFailed(int i, int i1) {

            }

            @Override
            public void onAdClosed(int i) {

            }
        });
    }


    /**
     * Gives every grid item the same offsets, whatever its column or row.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Example: with spacing 20dp, each cell gets 20dp above it and 19dp on each side, so
            // neighboring cells sit 38dp apart horizontally.
            outRect.top = spacing;
            outRect.left = DisplayUtil.dp2px(context,19);
            outRect.right = DisplayUtil.dp2px(context,19);
        }
    }
}
