/*
 * Binds title rows of the discover list in one of two modes chosen by the article's type. Type 2
 * rows show up-vote, comment, share and collect actions plus a highlighted top reply; other rows
 * show author and a colored tag. Each JokeTitleHolder registers on EventBus when built and, when
 * an up-vote or collection event names the article it currently holds, updates its icons and the
 * article's fields, so rows follow actions taken elsewhere. Up-votes pass registerDecorators,
 * which needs network and login, before posting to DiscoverManager. collectState is one
 * creator-level field written by binds and collect clicks and handed to each new CollectAction.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.remote.NewsDetailOpener;
import com.solrovia.discover.util.CollectAction;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.stats.StatisticsReporter;

public class JokeTitleItemCreator extends NewsItemCreator {

    /**
     * Only the one-argument constructor changes this; when false, createViewHolder hides share and
     * collect on every holder this creator makes.
     */
    private Boolean actionsVisible = true;

    /**
     * @param actionsVisible 是否显示分享和收藏操作
     */
    public JokeTitleItemCreator(Boolean actionsVisible){
        // Uses disconnect_list_title_item, while the no-argument constructor uses
        // discover_list_title_item.
        super(R.layout.disconnect_list_title_item);
        this.actionsVisible = actionsVisible;
    }

    public JokeTitleItemCreator() {
        super(R.layout.discover_list_title_item);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, View view) {
        JokeTitleHolder holder = new JokeTitleHolder();
        // By this point the holder's constructor has already registered it for its three events.
        EventBus.tieToView(view, holder);
        holder.titleView = (TextView) view.findViewById(R.id.news_title);
        holder.jokeActionBar = (RelativeLayout) view.findViewById(R.id.joke_action_bar);
        holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);

        holder.authorView = (TextView) view.findViewById(R.id.news_source);
        holder.hotNumView = (TextView) view.findViewById(R.id.hot_num);
        holder.hotIconView = (ImageView) view.findViewById(R.id.news_hot);
        holder.linkView = (TextView) view.findViewById(R.id.news_link);
        holder.tagView = (TextView) view.findViewById(R.id.news_tag);
        holder.replyContentView = (TextView) view.findViewById(R.id.joke_reply_content);
        holder.newsActionBar = (RelativeLayout) view.findViewById(R.id.news_action_bar);
        holder.upCountView = (TextView) view.findViewById(R.id.joke_up_num);
        holder.downCountView = (TextView) view.findViewById(R.id.joke_down_num);
        holder.commentCountView = (TextView) view.findViewById(R.id.joke_reply_count);
        holder.shareView = (ImageView) view.findViewById(R.id.joke_share);
        holder.upImage = (ImageView) view.findViewById(R.id.joke_up_img);
        holder.collectButton = (Button) view.findViewById(R.id.joke_collect);
        holder.downImage = (ImageView) view.findViewById(R.id.joke_down_img);
        holder.replyImage = (ImageView) view.findViewById(R.id.joke_reply);

        // Applied once at creation; bindViewHolder never touches these two views' visibility, so
        // they stay hidden for the holder's lifetime.
        if(!actionsVisible){
            holder.shareView.setVisibility(View.GONE);
            holder.collectButton.setVisibility(View.GONE);
        }

        return holder;
    }

    /**
     * Receives bus events for every holder alive; article is the row currently bound, and events
     * are matched against its id. canVote gates the up-vote click.
     */
    public static class JokeTitleHolder implements EventListener, ViewHolder {
        public TextView titleView;
        public TextView authorView;
        public TextView tagView;
        public NewsBean article;
        public TextView hotNumView;
        public RelativeLayout newsActionBar;
        public RelativeLayout jokeActionBar;
        public TextView upCountView;
        public TextView downCountView;
        public TextView commentCountView;
        public ImageView shareView;
        public ImageView hotIconView;
        public TextView linkView;
        public LinearLayout replyLayout;
        public TextView replyContentView;

        public ImageView upImage;
        public ImageView downImage;
        public ImageView replyImage;
        public Button collectButton;

        public boolean canVote;

        public JokeTitleHolder() {
            this.addEvent();
        }

        public void addEvent() {
            EventBus.register(AppEvent.JOKE_UP_CLICK, this);
            EventBus.register(AppEvent.JOKE_SEND_COMMENT, this);
            EventBus.register(AppEvent.COLLECTION_CLICK, this);
        }

        @Override
        public void onEvent(AppEvent event, Intent intent) {
            // articleId is parsed only after the null checks pass, so a missing or non-numeric id
            // then throws NumberFormatException. A true isUpNews locks voting and marks the
            // article 1; false reopens voting and marks it 2. In both cases nowUpNum, default 0,
            // replaces the shown and stored count; the down icon is left as it is.
            if (event == AppEvent.JOKE_UP_CLICK) {
                if (intent != null) {
                    boolean isUpNews = intent.getBooleanExtra("isUpNews", false);
                    String articleId = intent.getStringExtra("articleId");

                    int nowupNum = intent.getIntExtra("nowUpNum", 0);
                    if (upImage != null&&article != null&&upCountView != null&&article.id == Integer.parseInt(articleId)) {
                        if (isUpNews) {
                            canVote = false;
                            upImage.setImageResource(R.drawable.joke_up_yes);
                            article.isUpOrDown = 1;
                            upCountView.setText("" + nowupNum);
                            article.upCount = nowupNum;
                        } else {
                            canVote = true;
                            upImage.setImageResource(R.drawable.joke_up_no);
                            article.isUpOrDown = 2;
                            upCountView.setText("" + nowupNum);
                            article.upCount = nowupNum;
                        }
                    }
                }
            }

            else if (event == AppEvent.COLLECTION_CLICK) {
                // COLLECTED sets the collected background and 7 the not-collected one. Any other
                // type changes no icon but is still stored in article.collection, which the
                // collect click branches on.
                if (intent != null) {
                    int collectionType = intent.getIntExtra("collectionType", 0);
                    String articleId = intent.getStringExtra("articleId");

                    if (collectButton != null&&article != null&&article.id == Integer.parseInt(articleId)) {
                        if (collectionType == CollectAction.COLLECTED) {
                            collectButton.setBackgroundResource(R.drawable.joke_collected);
                        } else if (collectionType == 7) {
                            collectButton.setBackgroundResource(R.drawable.joke_notcollected);
                        }
                        article.collection = collectionType;
                    }
                }
            }
        }
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object article,
                                  final ImageLoader imageLoader, final Context context) {
        // Unchecked cast; only holders from createViewHolder are expected here.
        final JokeTitleHolder holder = (JokeTitleHolder) viewHolder;
        if (article instanceof NewsBean) {
            final NewsBean news = (NewsBean) article;
            holder.article = news;
            // A trailing space is always appended; a null title becomes just " ".
            holder.titleView.setText(StringUtils.nullToEmpty(news.title) + " ");
            //笑话
            if (news.type == 2) {
                // Reset on every bind, so a recycled holder never carries the previous row's vote
                // lock; only isUpOrDown 1 clears it again below, and value 2 leaves voting open.
                holder.canVote = true;
                /* title */
                holder.titleView.setMaxLines(99);
                holder.titleView.setTypeface(Typeface.SANS_SERIF);
                holder.titleView.setTextSize(17);
                
                holder.jokeActionBar.setVisibility(View.VISIBLE);
                holder.newsActionBar.setVisibility(View.GONE);

                /* action bar */
                holder.upCountView.setText(String.valueOf(news.upCount));
                holder.downCountView.setText(String.valueOf(news.downCount));
                holder.commentCountView.setText(String.valueOf(news.comments));
                if (news.isUpOrDown == 1) {
                    holder.canVote = false;
                    holder.upImage.setImageResource(R.drawable.joke_up_yes);
                    holder.downImage.setImageResource(R.drawable.joke_down_no);
                } else if (news.isUpOrDown == 2) {
                    holder.upImage.setImageResource(R.drawable.joke_up_no);
                    holder.downImage.setImageResource(R.drawable.joke_down_yes);
                } else {
                    holder.upImage.setImageResource(R.drawable.joke_up_no);
                    holder.downImage.setImageResource(R.drawable.joke_down_no);
                }
                // collectState belongs to the creator, not the holder, so its value at click time
                // is whatever the latest bind or collect click wrote.
                if (news.collection == CollectAction.COLLECTED) {
                    holder.collectButton.setBackgroundResource(R.drawable.joke_collected);
                    collectState = CollectAction.COLLECTED;
                } else {
                    holder.collectButton.setBackgroundResource(R.drawable.joke_notcollected);
                    collectState = 7;
                }

                /* reply */
                StringBuffer replyContentBuffer = new StringBuffer();
                // The nickname is added only together with a comment. For nick "A" and comment "B"
                // the markup is `<font color="#5191d2" >A</font>`, then the divider string, then
                // "B". The comment text is parsed as HTML as well.
                if(!TextUtils.isEmpty(news.jokeComment)){
                    if(!TextUtils.isEmpty(news.jokeNick)){
                        replyContentBuffer.append("<font color=\"#5191d2\" >");
                        replyContentBuffer.append(news.jokeNick);
                        replyContentBuffer.append("</font>");
                        replyContentBuffer.append(AppContext.context.getString(R.string.joke_wonderful_reply_diver));
                    }
                    replyContentBuffer.append(news.jokeComment);
                }
                // Empty exactly when jokeComment is empty, in which case the reply area is hidden.
                if(!TextUtils.isEmpty(replyContentBuffer)){
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    holder.replyContentView.setText(Html.fromHtml(replyContentBuffer.toString()));
                }else{
                    holder.replyLayout.setVisibility(View.GONE);
                }

                /* share */
                holder.shareView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports 100505 to both analytics systems before opening the share flow
                        // for the article id.
                        AnalyticsEventReporter.onEvent(AppContext.context,
                                "100505");
                        StatisticsReporter.onEvent(context,
                                100505,
                                "100505",
                                0,
                                100505,
                                "100505",
                                news == null ? 0 : news.id,
                                AnalyticsConstants.channelCode,
                                null);

                        NewsDetailOpener.share(v.getContext(), String.valueOf(news.id));
                    }
                });

                /* commet */
                holder.replyImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Marks the article read and greys the title at once, then opens the
                        // detail screen flagged fromjokereply; setPackage keeps the implicit
                        // intent inside this app.
                        AnalyticsEventReporter.onEvent(AppContext.context,
                                "100519");
                        StatisticsReporter.onEvent(AppContext.context,
                                100519,
                                "100519",
                                0,
                                100519,
                                "100519",
                                news == null ? 0 : news.id,
                                AnalyticsConstants.channelCode,
                                null);

                        PreferenceUtil.setRead(context, String.valueOf(news.id), true);
                        if (holder.titleView != null) {
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                        }

                        Intent intent = ImplicitStatic
                                .getNewsDetailPlusActivityIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("articleid", String.valueOf(news.id));
                        bundle.putBoolean("fromjokereply", true);
                        bundle.putString("detailurl", news.detailurl);
                        bundle.putInt("type", news.type);
                        intent.putExtras(bundle);
                        intent.setPackage(AppContext.context.getPackageName());
                        v.getContext().startActivity(intent);
                    }
                });

                holder.collectButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Further clicks are blocked before the CollectAction is built from the
                        // row's id and the shared collectState.
                        v.setClickable(false);
                        CollectAction action = new CollectAction(context, holder.collectButton, String.valueOf(news.id), collectState);
                        // A collected article reports 100504 and requests state 7, an uncollected
                        // one (7) reports 100503 and requests COLLECTED. Any other value builds
                        // the action without calling setClickEvent. news.collection itself is
                        // updated only through the holder's COLLECTION_CLICK event.
                        if (news.collection == CollectAction.COLLECTED) {
                            AnalyticsEventReporter
                                    .onEvent(AppContext.context,
                                            "100504");
                            StatisticsReporter.onEvent(AppContext.context,
                                    100504,
                                    "100504",
                                    0,
                                    100504,
                                    "100504",
                                    news == null ? 0 : news.id,
                                    AnalyticsConstants.channelCode,
                                    null);

                            action.setClickEvent(7);
                            collectState = 7;
                        } else if (news.collection == 7) {
                            AnalyticsEventReporter.onEvent(AppContext.context,
                                    "100503");
                            StatisticsReporter.onEvent(AppContext.context,
                                    100503,
                                    "100503",
                                    0,
                                    100503,
                                    "100503",
                                    news == null ? 0 : news.id,
                                    AnalyticsConstants.channelCode,
                                    null);

                            action.setClickEvent(CollectAction.COLLECTED);
                            collectState = CollectAction.COLLECTED;
                        }

                    }
                });

                holder.upImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Network and login are checked first, then canVote. The vote is applied
                        // locally before posting: a count of 12 becomes 13 and voting locks, so a
                        // second tap returns at once. If no account object exists, or the post
                        // fails, the local change stays; a failure only shows the error text as a
                        // toast.
                        if(registerDecorators()){
                            if (!holder.canVote) {
                                return;
                            }
                            /* up */
                            news.isUpOrDown = 1;
                            news.upCount = news.upCount + 1;
                            holder.upCountView.setText(String.valueOf(news.upCount));
                            holder.upImage.setImageResource(R.drawable.joke_up_yes);
                            holder.canVote = false;
                            if (AccountManager.getAccount() == null) {
                                return;
                            }
                            DiscoverManager.postArticleAction(AppContext.context,
                                    AccountManager.getAccount().account,
                                    String.valueOf(news.id),
                                    1, news.placeId, news.index,
                                    new Requestor.RequestCallback() {

                                        @Override
                                        public void onSuccess(Requestor requestor,
                                                      String result) {

                                        }

                                        @Override
                                        public void onFailure(Requestor requestor, int error,
                                                      String errorstr) {
                                            if (!StringUtils.isEmpty(errorstr)) {
                                                MessageUtils.showToast(context, errorstr);
                                            }
                                        }

                                    });

                        }
                    }
                });

                holder.downImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

            }
            //普通
            else {
                // Ordinary mode swaps which action bar is visible and restores the default title
                // style.
                holder.jokeActionBar.setVisibility(View.GONE);
                holder.newsActionBar.setVisibility(View.VISIBLE);
                holder.titleView.setMaxLines(Integer.MAX_VALUE);
                holder.titleView.setTypeface(Typeface.DEFAULT);
                holder.titleView.setTextSize(16);

                // authorView is hidden for an empty author, so a recycled row never shows the
                // previous author.
                if (StringUtils.isEmpty(news.author)) {
                    holder.authorView.setVisibility(View.GONE);
                } else {
                    holder.authorView.setVisibility(View.VISIBLE);
                    holder.authorView.setText(StringUtils.nullToEmpty(news.author));
                }

                if (StringUtils.isEmpty(news.tagText)) {
                    holder.tagView.setVisibility(View.GONE);
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(StringUtils.nullToEmpty(news.tagText));

                    // tagColor is stored without '#', so "ff6600" becomes "#ff6600".
                    // Color.parseColor throws IllegalArgumentException on an invalid value, and
                    // the cast requires the tag background to be a GradientDrawable; the 1px
                    // stroke takes the same color.
                    if (!TextUtils.isEmpty(news.tagColor)) {
                        holder.tagView.setTextColor(Color.parseColor("#" + news.tagColor));
                        ((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + news.tagColor));
                    }
                }

            }

            // Runs in both modes after mode setup, so the read color overrides the title color.
            // authorView is colored even when it is hidden.
            if (PreferenceUtil.isRead(context, String.valueOf(news.id))) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                holder.authorView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
                holder.authorView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
            }
        }
    }

    /**
     * One value per creator instance, shared by every row it binds; it holds either
     * CollectAction.COLLECTED or 7.
     */
    private int collectState;

    /**
     * 检查网络和登录状态，不满足时提示用户
     */
    public boolean registerDecorators() {
        // Network is checked before login, so at most one toast is shown. The result is true only
        // when both pass; the toasts use AppContext.context rather than a row's context.
        boolean result = false;
        if(!NetworkUtil.isNetworkAvailable(AppContext.context)){
            MessageUtils.showToast(AppContext.context, AppContext.context.getString(R.string.connect_wif_network_unavailable));
        }else{
            if(!AccountManager.isLoggedIn()){
                MessageUtils.showToast(AppContext.context, AppContext.context.getString(R.string.wifi_need_login));
            }else{
                result = true;
            }
        }
        return result;
    }
}
