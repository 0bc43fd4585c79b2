/*
 * Adapter for one subscription's home page. It loads pages of articles through
 * ArticleTypeRegistry.requestSubscriptionHome and fills a header from each response: the name, the
 * summary, a blurred header image and a push-reminder switch. It draws rows with its own getView
 * and ViewHolder. Tapping a row either hands the whole list to the TTS manager or opens the
 * article detail screen. Paging state lives in callbackToken and loadState: each successful
 * response updates them, refresh() resets them, and the next loadData sends them back. TTS events
 * keep each article's isReading flag, and so its title colour, in step with what is being read.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.base.AbsListViewAdapter;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.AdjustableImageView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.bean.ArticleBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.remote.ArticleTypeRegistry;
import com.solrovia.discover.request.DiscoverRequestor;
import com.solrovia.discover.util.BlurUtil;
import com.solrovia.discover.util.PictureModeUtil;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.resmodule.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionHomeAdapter extends AbsListViewAdapter<ArticleBean, Object> implements View.OnClickListener, EventListener {
    /**
     * Paging cursor taken from the last response's callback field. Null means the next request
     * starts from the first page. It is cleared when the server returns no callback, "0" or an
     * empty page, and when refresh() runs.
     */
    private String callbackToken = null;

    // 1 while refreshing, 2 once a page with more data has been loaded
    private int loadState = -1;
    /**
     * Passed unchanged to every subscription request.
     */
    private int sourceType;
    private SubscriptionBean subscribeInfo;
    private TextView subscribeNameView;
    private TextView subscribeDescView;
    private ImageView headerImageView;
    private View switchContainer;
    /**
     * 1 means the reminder is on and 0 means it is off. Every successful load sets it from
     * isremind, and onClick flips it only after setPushRemind succeeds. Any other value makes a
     * switch tap do nothing.
     */
    private int pushState;
    private ImageView pushSwitchView;
    private RelativeLayout headerLayout;
    private ImageView blurImageView;

    private View headerView;

    private TextView hintView;


    /**
     * Set true only after the blurred header has been handled. Until then, each successful load
     * requests the header image again and sets the name and summary texts again.
     */
    private Boolean headerImageShown = false;

    /**
     * Sent with each request. It stays "no_account" until a logged-in account is seen, then keeps
     * the last account name, because this class never sets it back.
     */
    private String accountName = "no_account";

    /**
     * False only when the list is idle with its first row at position 0; any other scroll state
     * sets it true. It is public so that other code can read it.
     */
    public boolean scrolledAway = false;


    /**
     * Only onLoadingComplete does anything. Failed or cancelled loads leave headerImageShown
     * false, so the next successful page load tries the header again.
     */
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener headerImageListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

            // The blur waits for the blur view's next pre-draw. The listener removes itself first,
            // so it runs once per loaded image.
            blurImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    blurImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // In no-picture mode the blurred bitmap is skipped, but headerImageShown still
                    // becomes true, so later loads no longer rewrite the header.
                    if (!PictureModeUtil.isNoPictureMode())
                        blurImageView.setImageBitmap(BlurUtil.blur(context, loadedImage, 8.0F));
                    headerImageShown = true;
                    // Returning true lets the current draw pass go ahead.
                    return true;
                }
            });
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    /**
     * When the base class reports load state 1, the hint view is hidden and the state listener's
     * onError is called, if a listener is set.
     */
    @Override
    protected void onLoadStatusChanged(int newState) {
        super.onLoadStatusChanged(newState);
        if (newState == 1) {
            hintView.setVisibility(View.GONE);
            if (stateListener != null)
                stateListener.onError();
        }
    }

    /**
     * Sets none of the view fields or the subscription bean. Only the six-argument constructor
     * prepares what loadData and onClick use.
     */
    public SubscriptionHomeAdapter(Context context) {
        super(context);
    }

    /**
     * Looks up the header and switch views by id inside the passed headerView and switchContainer,
     * so those layouts must contain those ids. The adapter itself becomes the push switch's click
     * listener.
     */
    public SubscriptionHomeAdapter(Context context, ListView listView, int sourceType, View headerView, View switchContainer, TextView hintView) {
        super(context, listView, ApiUrls.getSubscriptionUrl());
        this.sourceType = sourceType;
        this.subscribeInfo = new SubscriptionBean();
        this.headerView = headerView;
        this.switchContainer = switchContainer;
        this.hintView = hintView;
        this.pushSwitchView = (ImageView) this.switchContainer.findViewById(R.id.push_switch);
        this.headerImageView = (ImageView) this.headerView.findViewById(R.id.header_img);
        this.subscribeNameView = (TextView) this.headerView.findViewById(R.id.subscribe_name);
        this.subscribeDescView = (TextView) this.headerView.findViewById(R.id.subscribe_desc);
        this.headerLayout = (RelativeLayout) this.headerView.findViewById(R.id.head_relayout);
        this.blurImageView = (ImageView) this.headerView.findViewById(R.id.img_blur);
        this.pushSwitchView.setOnClickListener(this);
    }


    @Override
    protected void onDataItemClick(View v, int position) {

        // In TTS mode the whole dataList is converted and reading starts at the tapped position.
        // No detail screen is opened in that case.
        if (BaiduTtsManager.isTtsMode) {
            BaiduTtsManager.getInstance().setPlayList(toNewsBeans(dataList));
            BaiduTtsManager.getInstance().startReading(position);
        } else {
            ArticleBean articleBean = getItem(position);
            NewsBean bean = new NewsBean();
            bean.id = articleBean.articleId;
            // Every article opened from here is tagged with place id 1101.
            bean.placeId = 1101;
            bean.index = articleBean.index;
            bean.title = articleBean.articleTitle;
            bean.detailurl = articleBean.detailUrl;
            bean.recommendurl = articleBean.recommendurl;
            bean.commenturl = articleBean.commenturl;
            Intent intent = new Intent(context, NewsDetailPlusActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_newsbean", bean);
            intent.putExtras(bundle);
            // Two boolean preferences, one keyed by the title and one by the id as a string, are
            // set true before the detail activity starts.
            PreferenceUtil.putBoolean(context, bean.title, true);
            PreferenceUtil.putBoolean(context, String.valueOf(bean.id), true);
            context.startActivity(intent);
        }
    }

    /**
     * Recycles rows through the ViewHolder stored as the view's tag. The night-mode colour filter
     * is applied only when a row is first inflated, so a recycled row keeps whatever filter it got
     * at creation.
     */
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        final ArticleBean articleBean = getItem(position);
        final ViewHolder holder;
        View itemView;
        if (convertView == null) {
            itemView = View.inflate(context, R.layout.subscription_homepage_item_layout, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) itemView.findViewById(R.id.news_title);
            holder.imageView = (AdjustableImageView) itemView.findViewById(R.id.large_image_news_img);
            holder.sourceView = (TextView) itemView.findViewById(R.id.news_source);
            holder.commentCountView = (TextView) itemView.findViewById(R.id.news_comment);
            holder.commentIconView = (ImageView) itemView.findViewById(R.id.comment_icon);
            holder.timeView = (TextView) itemView.findViewById(R.id.news_time);
            if (Boolean.valueOf(DarkModeUtil.isNightMode())) {
                holder.imageView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
            }
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        // Titles are parsed as HTML. An empty title clears any text left over from a recycled row.
        if (!StringUtils.isEmpty(articleBean.articleTitle))
            holder.titleView.setText(Html.fromHtml(articleBean.articleTitle));
        else
            holder.titleView.setText("");

        // The image is reset to the default drawable before the async load, so a recycled row
        // never shows the previous article's picture. In no-picture mode only the default is
        // shown.
        holder.imageView.setImageResource(R.drawable.news_default);
        if (!PictureModeUtil.isNoPictureMode())
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(articleBean.articleImgUrl, holder.imageView);
        holder.sourceView.setText(context.getString(R.string.sub_news_view_num, articleBean.viewNum));

        // A zero or negative comment count hides both the icon and the number.
        if (articleBean.commentCount <= 0) {
            holder.commentIconView.setVisibility(View.GONE);
            holder.commentCountView.setVisibility(View.GONE);
        } else {
            holder.commentIconView.setVisibility(View.VISIBLE);
            holder.commentCountView.setVisibility(View.VISIBLE);
            holder.commentCountView.setText(articleBean.commentCount + "");
        }

        holder.timeView.setText(articleBean.publishTime);

        // Articles flagged isReading get the tag colour; every other title gets the normal text
        // colour.
        if (articleBean.isReading) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
        }
        return itemView;
    }


    /**
     * The request uses callbackToken and loadState, not prePage, which goes only to the base
     * class. If getJsonResult returns null, neither onDataLoaded nor onLoadFailed runs.
     */
    @Override
    protected void loadData(String prePage) {
        super.loadData(prePage);

        if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
            accountName = AccountManager.getAccount().account;
        }
        ArticleTypeRegistry.requestSubscriptionHome(context, callbackToken, loadState, accountName, sourceType, new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor request, String message) {
                DiscoverRequestor discoverRequestor = (DiscoverRequestor) request;
                JSONObject responseJsonObject = discoverRequestor.getJsonResult();
                if (responseJsonObject != null) {
                    try {
                        // A missing "data" object throws JSONException, which goes to the catch
                        // block and onLoadFailed.
                        subscribeInfo.initDataFromJson(responseJsonObject.getJSONObject("data"));
                        if (!headerImageShown) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(subscribeInfo.headerImg, headerImageView, headerImageListener);
                            subscribeDescView.setText(subscribeInfo.summary);
                            subscribeNameView.setText(subscribeInfo.subName);
                        }

                        // The switch icon and pushState follow isremind on every successful load,
                        // overriding any value set through setPushState.
                        if (subscribeInfo.isremind == 1) {
                            pushSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_open));
                            pushState = 1;
                        } else {
                            pushSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_close));
                            pushState = 0;
                        }

                        // When articlelist is null the header is still updated, but no rows,
                        // paging state or TTS list change.
                        if (subscribeInfo.articlelist != null) {
                            // An empty page clears the callback, so the check below treats it as
                            // the last page.
                            if (subscribeInfo.articlelist.size() <= 0) {
                                subscribeInfo.callback = null;
                            }

                            //更新正在阅读新闻
                            if (BaiduTtsManager.getInstance().getReadingInfo().getStatus() == 1) {
                                // Flags are recomputed only while TTS status is 1, marking just
                                // the article whose id matches the one being read. Otherwise the
                                // flags stay as parsed.
                                int readingId = BaiduTtsManager.getInstance().getReadingInfo().getReadingNewsId();
                                for (ArticleBean articleBean : subscribeInfo.articlelist) {
                                    if (articleBean.articleId == readingId)
                                        articleBean.isReading = true;
                                    else
                                        articleBean.isReading = false;
                                }
                            }


                            // No callback, or "0", means there are no more pages: the token is
                            // cleared, onDataLoaded gets true as its second argument, and the
                            // footer shows its end state. The fourth argument is true only during
                            // a refresh, when loadState is 1. For example, a refresh that returns
                            // callback "abc" stores "abc", calls onDataLoaded(list, false, 0,
                            // true) and sets loadState to 2. The next load then sends "abc" with
                            // state 2 and passes false as the fourth argument.
                            if (StringUtils.isEmpty(subscribeInfo.callback) || "0".equals(subscribeInfo.callback)) {
                                callbackToken = null;
                                if (loadState == 1)
                                    onDataLoaded(subscribeInfo.articlelist, true, 0, true);
                                else
                                    onDataLoaded(subscribeInfo.articlelist, true, 0, false);
                                footerLoader.setState(FooterLoader.STATE_END);
                            } else {
                                callbackToken = subscribeInfo.callback;
                                if (loadState == 1)
                                    onDataLoaded(subscribeInfo.articlelist, false, 0, true);
                                else
                                    onDataLoaded(subscribeInfo.articlelist, false, 0, false);
                                loadState = 2;
                            }


                            //百度文语合成
                            BaiduTtsManager.getInstance().setSource(BaiduTtsManager.Source.HOMEPAGE);
                            // The TTS play list is rebuilt from the adapter's dataList after
                            // onDataLoaded has run, not from this response's page alone.
                            BaiduTtsManager.getInstance().setPlayList(toNewsBeans(dataList));
                            BaiduTtsManager.getInstance().setListView(mListView);


                        }
                    } catch (JSONException e) {
                        // Parse errors are printed and then shown as a failed load.
                        e.printStackTrace();
                        onLoadFailed();

                    }
                }
            }

            @Override
            public void onFailure(Requestor request, int errorCode, String error) {
                // Request failures show the failed state. A JSONException is printed and also
                // shows the failed state.
                onLoadFailed();
            }
        });
    }


    /**
     * Paging is reset before super.refresh(), so the first request of the refresh sends no cursor
     * and state 1. The list inside the reused subscription bean is cleared here.
     */
    @Override
    protected void refresh() {
        callbackToken = null;
        loadState = 1;
        if (subscribeInfo != null) {
            subscribeInfo.articlelist.clear();
        }
        super.refresh();
    }

    /**
     * getView is overridden in this class and builds rows itself without calling these base hooks.
     */
    @Override
    protected void bindView(Object content, ArticleBean data, int position) {

    }

    @Override
    protected View getItemView(Object dataItem) {
        return null;
    }

    @Override
    protected View createItemView(int viewType) {
        return null;
    }


    @Override
    protected Object createViewHolder(View convertView) {
        return null;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and stored as its tag.
     */
    class ViewHolder {
        TextView titleView;
        AdjustableImageView imageView;
        TextView sourceView;
        ImageView commentIconView;
        TextView commentCountView;
        TextView timeView;
    }


    /**
     * A push switch tap needs a non-empty stored push token; without one only a failure toast is
     * shown. With state 1 it asks the server for remind 0, and with state 0 for remind 1. The
     * state and icon change only in onSuccess, and any non-empty server text is toasted on success
     * or failure.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.push_switch) {
            // The token is read from preferences on every tap and kept in the static
            // ArticleTypeRegistry.pushToken.
            ArticleTypeRegistry.pushToken = PreferenceUtil.getString(context, "UMENG_PUSH_TOKEN", "");
            if (!TextUtils.isEmpty(ArticleTypeRegistry.pushToken)) {
                if (pushState == 1) {
                    ArticleTypeRegistry.setPushRemind(context, String.valueOf(subscribeInfo.id), 0, ArticleTypeRegistry.pushToken, new Requestor.RequestCallback() {
                        @Override
                        public void onSuccess(Requestor request, String data) {
                            pushState = 0;
                            pushSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_close));
                            if (!TextUtils.isEmpty(data))
                                MessageUtils.showToast(context, data);
                        }

                        @Override
                        public void onFailure(Requestor request, int errorCode, String error) {
                            if (!TextUtils.isEmpty(error))
                                MessageUtils.showToast(context, error);
                        }
                    });
                } else if (pushState == 0) {
                    ArticleTypeRegistry.setPushRemind(context, String.valueOf(subscribeInfo.id), 1, ArticleTypeRegistry.pushToken, new Requestor.RequestCallback() {
                        @Override
                        public void onSuccess(Requestor request, String data) {
                            pushState = 1;
                            pushSwitchView.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_open));
                            if (!TextUtils.isEmpty(data))
                                MessageUtils.showToast(context, data);
                        }

                        @Override
                        public void onFailure(Requestor request, int errorCode, String error) {
                            if (!TextUtils.isEmpty(error))
                                MessageUtils.showToast(context, error);
                        }
                    });
                }

            } else {
                MessageUtils.showToast(context, context.getString(R.string.close_push_tip_fail));
            }
        }
    }


    /**
     * Changes only the field, not the switch icon. The next successful load overwrites it from
     * isremind.
     */
    public void setPushState(int pushstate) {
        this.pushState = pushstate;
    }


    /**
     * Returns null, not an empty list, for a null or empty input. Only id, title, detail URL and
     * index are copied, so placeId and the recommend and comment URLs stay unset, unlike the bean
     * built for a tap.
     */
    public List<NewsBean> toNewsBeans(List<ArticleBean> articleBeans) {
        List<NewsBean> newsBeans = null;
        if (articleBeans != null && articleBeans.size() > 0) {
            newsBeans = new ArrayList<NewsBean>();
            for (ArticleBean articleBean : articleBeans) {
                NewsBean newsBean = new NewsBean();
                newsBean.id = articleBean.articleId;
                newsBean.title = articleBean.articleTitle;
                newsBean.detailurl = articleBean.detailUrl;
                newsBean.index = articleBean.index;
                newsBeans.add(newsBean);
            }
        }
        return newsBeans;
    }


    /**
     * Paired with removeSystemEvent, which unregisters the same two events so this adapter stops
     * receiving them.
     */
    @Override
    protected void addSystemEvent() {
        super.addSystemEvent();
        EventBus.register(AppEvent.BAIDUTTS_READING_NEW_INFO, this);
        EventBus.register(AppEvent.BAIDUTTS_READING_MODE, this);
    }

    @Override
    protected void removeSystemEvent() {
        super.removeSystemEvent();
        EventBus.unregister(AppEvent.BAIDUTTS_READING_NEW_INFO, this);
        EventBus.unregister(AppEvent.BAIDUTTS_READING_MODE, this);
    }

    /**
     * A new-info event marks only the article whose id equals "newid" (default 0) as reading. A
     * mode event with "ttsmode" false clears every flag; a missing extra defaults to true and
     * clears nothing. Both cases redraw the list so the title colours update.
     */
    @Override
    public void onEvent(AppEvent eventType, Intent data) {
        super.onEvent(eventType, data);
        if (eventType == AppEvent.BAIDUTTS_READING_NEW_INFO) {
            if (data != null) {
                int newsId = data.getIntExtra("newid", 0);
                if (!dataList.isEmpty()) {
                    for (ArticleBean articleBean : dataList) {
                        if (articleBean.articleId == newsId) {
                            articleBean.isReading = true;
                        } else {
                            articleBean.isReading = false;
                        }
                    }
                }
                this.notifyDataSetChanged();
            }
        } else if (eventType == AppEvent.BAIDUTTS_READING_MODE) {
            if (data != null) {
                boolean ttsmode = data.getBooleanExtra("ttsmode", true);
                if (!ttsmode) {
                    if (!dataList.isEmpty()) {
                        for (ArticleBean articleBean : dataList) {
                            articleBean.isReading = false;
                        }
                    }
                }
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lets the base class handle scrolling first, then updates scrolledAway.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getFirstVisiblePosition() == 0) {
            scrolledAway = false;
        } else {
            scrolledAway = true;
        }
    }

    /**
     * Returns the adapter's own dataList reference, so changes made through it alter the adapter's
     * data directly.
     */
    public List<ArticleBean> getArticleList() {
        return dataList;
    }
}
