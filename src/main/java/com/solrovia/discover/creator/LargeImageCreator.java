/*
 * Builds and fills one list row for a news or joke item that carries a single large image, using
 * one view holder for two layouts. createViewHolder looks up every child view once and applies
 * share hiding, action hiding and night-mode tints. bindViewHolder first merges any cached
 * ArticleState into the NewsBean, then takes the joke branch (type 2: vote, collect, reply and
 * share controls) or the news branch (source, comment count, tag, dislike), and ends with title,
 * image, read colour and card-tag handling shared by both. loadImage chooses a Glide request by
 * placement and by GIF/Wi-Fi, and keeps the article id in a view tag so it can tell when a
 * recycled view has moved to another article. Each LargeImageHolder also listens on the EventBus,
 * so vote, comment, collection and featured-reply changes made elsewhere reach the visible row and
 * the ArticleStateManager cache.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.solrovia.StaticParameter;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.emoji.EmojiHelper;
import com.solrovia.commonlib.utils.emoji.EmojiTextView;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.HomeCardBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.remote.NewsDetailOpener;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.discover.util.CollectAction;
import com.solrovia.discover.util.state.ArticleState;
import com.solrovia.discover.util.state.ArticleStateManager;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.stats.StatisticsReporter;

/**
 * One creator instance binds many rows, so its instance fields are shared by every row it fills.
 * shouldReport is static and therefore shared by all creators as well.
 */
public class LargeImageCreator extends NewsItemCreator {

    /**
     * Collection state of the joke most recently bound or collect-clicked. It holds either
     * CollectAction.COLLECTED or 7, the value the code pairs with the not-collected background,
     * and it is handed to each new CollectAction as the current state.
     */
    private int collectionState;
    /**
     * Unboxed in createViewHolder and again when passed to the holder constructor, so a null
     * argument to the constructor would throw there.
     */
    private Boolean showActions = true;
    /**
     * Gates the share button for every row. The first share tap clears it, and only a SHARE_DIALOG
     * event received by any holder sets it back.
     */
    private static Boolean shouldReport = true;
    /**
     * Pixel cap on the layout height used for the two special placeIds in loadImage. A reported
     * height of 5000 is drawn at 3500, while a height of 1200 is used unchanged.
     */
    private final int maxImageHeight = 3500;

    /**
     * The layout resource is fixed here; showActions only decides whether share, collect and
     * no-interest controls survive createViewHolder.
     */
    public LargeImageCreator(Boolean showActions) {
        super(R.layout.discover_list_large_image_item);
        this.showActions = showActions;
    }

    @Override
    protected ViewHolder createViewHolder(final Context context, View view) {
        LargeImageHolder holder = new LargeImageHolder(showActions);
        holder.titleView = (EmojiTextView) view.findViewById(R.id.news_title);
        holder.jokeActionBar = (RelativeLayout) view.findViewById(R.id.joke_action_bar);
        holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
        holder.sourceView = (TextView) view.findViewById(R.id.news_source);
        holder.hotNumView = (TextView) view.findViewById(R.id.hot_num);
        holder.newsHotImage = (ImageView) view.findViewById(R.id.news_hot);
        holder.jokeHotImage = (ImageView) view.findViewById(R.id.joke_hot);
        holder.jokeHotStatusView = (TextView) view.findViewById(R.id.joke_hot_status);
        holder.newsLinkView = (TextView) view.findViewById(R.id.news_link);
        holder.commentView = (TextView) view.findViewById(R.id.news_comment);
        holder.commentIcon = (ImageView) view.findViewById(R.id.comment_icon);
        holder.timeView = (TextView) view.findViewById(R.id.news_time);
        holder.tagView = (TextView) view.findViewById(R.id.news_tag);
        holder.replyContentView = (EmojiTextView) view.findViewById(R.id.joke_reply_content);
        holder.newsActionBar = (RelativeLayout) view.findViewById(R.id.news_action_bar);
        holder.upCountView = (TextView) view.findViewById(R.id.joke_up_num);
        holder.downCountView = (TextView) view.findViewById(R.id.joke_down_num);
        holder.replyCountView = (TextView) view.findViewById(R.id.joke_reply_count);
        holder.shareButton = (ImageView) view.findViewById(R.id.joke_share);
        holder.imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        holder.largeImageView = (ImageView) view.findViewById(R.id.large_image_news_img);
        holder.imageTipView = (ImageView) view.findViewById(R.id.large_image_news_img_tip);
        holder.appImageTip = (ImageView) view.findViewById(R.id.img_tip_for_app);
        holder.upImage = (ImageView) view.findViewById(R.id.joke_up_img);
        holder.collectButton = (Button) view.findViewById(R.id.joke_collect);
        holder.downImage = (ImageView) view.findViewById(R.id.joke_down_img);
        // With sharing hidden, the collect button receives brand new layout params aligned to the
        // parent's right edge. These replace whatever params the layout gave it, margins included,
        // so it sits where the share button was.
        if (StaticParameter.getIsHideShare()) {
            holder.shareButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.collectButton.setLayoutParams(params);
        }
        holder.replyImage = (ImageView) view.findViewById(R.id.joke_reply);
        holder.noInterestImage = (ImageView) view.findViewById(R.id.no_interest);
        holder.noInterestRightImage = (ImageView) view.findViewById(R.id.no_interest_right);
        holder.userNameView = (TextView) view.findViewById(R.id.joke_user_name); //原作者
        holder.jokeTimeView = (TextView) view.findViewById(R.id.joke_time);  //作者投稿时间
        holder.jokeStatusView = (TextView) view.findViewById(R.id.joke_status);  //作者投稿状态
        holder.userHeadView = (RoundImageViewByXfermode) view.findViewById(R.id.joke_user_head); //用户头像
        holder.jokeLayout = (RelativeLayout) view.findViewById(R.id.joke_layout);
        holder.jokeToolLayout = (RelativeLayout) view.findViewById(R.id.joke_tool_hide);
        holder.jokeStatusImage = (ImageView) view.findViewById(R.id.joke_status_img);

        // The status text and its icon open the same user-info screen with argument 2. The
        // listener holds the context passed to createViewHolder, not the one passed on later
        // binds.
        holder.jokeStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoHelper.openUserInfo(context, 2);
            }
        });
        holder.jokeStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoHelper.openUserInfo(context, 2);
            }
        });
        // Applied after the share-hiding rule, so with showActions false the share button is
        // hidden whatever StaticParameter says. For jokes, noInterestImage is hidden again on
        // every bind regardless of this flag.
        if (!showActions) {
            holder.shareButton.setVisibility(View.GONE);
            holder.collectButton.setVisibility(View.GONE);
            holder.noInterestImage.setVisibility(View.GONE);
        }
        //黑夜模式设置
        Boolean isDark = DarkModeUtil.isNightMode();
        // Night mode is read only when the holder is created. A holder made in night mode keeps
        // these tints for its whole life, because bindViewHolder never clears them.
        if (isDark) {
            holder.largeImageView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
            holder.imageTipView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
            holder.appImageTip.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
        }

        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, Object data, com.nostra13.universalimageloader.core.ImageLoader imageLoader, final Context context) {
        final LargeImageHolder holder = (LargeImageHolder) viewHolder;
        if (data instanceof NewsBean) {
            final NewsBean item = (NewsBean) data;
            holder.item = item;
            // Cached state, keyed by the id as a string, overwrites the bean's counts and flags.
            // For example, a cached isPraise of false gives isUpOrDown 2, which the joke branch
            // draws as the down arrow selected, and a cached isCollect of false gives collection
            // 7.
            ArticleState oState = ArticleStateManager.getInstance().getState(String.valueOf(item.id));
            if (oState != null) {
                item.comments = oState.commentNum;
                item.browse = oState.browse;
                item.upCount = oState.praiseNum;
                if (oState.isPraise) {
                    item.isUpOrDown = 1;
                } else {
                    item.isUpOrDown = 2;
                }
                if (oState.isCollect) {
                    item.collection = CollectAction.COLLECTED;

                } else {
                    item.collection = 7;
                }
                holder.item = item;
            }
            // Type 2 takes the joke layout. canUpvote is reset to true on every bind and cleared
            // below only when the item is already upvoted, so a recycled holder never carries over
            // the previous item's vote lock.
            if (item.type == 2) {
                holder.canUpvote = true;
                // Ninety-nine lines lets joke text show essentially in full. The news branch caps
                // the title at two lines with an ellipsis, so both settings must be applied on
                // every bind of a recycled view.
                holder.titleView.setMaxLines(99);
                holder.titleView.setTextSize(17);
                holder.titleView.setTypeface(Typeface.SANS_SERIF);
                holder.jokeActionBar.setVisibility(View.VISIBLE);
                holder.newsActionBar.setVisibility(View.GONE);
                holder.upCountView.setText(String.valueOf(item.upCount));
                holder.downCountView.setText(String.valueOf(item.downCount));
                // reply count
                holder.replyCountView.setText(String.valueOf(item.comments));

                // restore the up/down state
                if (item.isUpOrDown == 1) {
                    // Only state 1 blocks further upvotes. State 2, including the value produced
                    // from a cached non-praise, leaves canUpvote true, so upvote() can still run.
                    holder.canUpvote = false;
                    holder.upImage.setImageResource(R.drawable.joke_up_yes);
                    holder.downImage.setImageResource(R.drawable.joke_down_no);
                } else if (item.isUpOrDown == 2) {
                    holder.upImage.setImageResource(R.drawable.joke_up_no);
                    holder.downImage.setImageResource(R.drawable.joke_down_yes);
                } else {
                    holder.upImage.setImageResource(R.drawable.joke_up_no);
                    holder.downImage.setImageResource(R.drawable.joke_down_no);
                }
                // collect button
                if (item.collection == CollectAction.COLLECTED) {
                    // Sets both the button background and the shared collectionState. The collect
                    // click later compares item.collection, not collectionState, to choose what to
                    // do.
                    holder.collectButton.setBackgroundResource(R.drawable.joke_collected);
                    collectionState = CollectAction.COLLECTED;
                } else {
                    holder.collectButton.setBackgroundResource(R.drawable.joke_notcollected);
                    collectionState = 7;
                }

                // featured reply
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(item.jokeComment)) {
                    if (!TextUtils.isEmpty(item.jokeNick)) {
                        if (DarkModeUtil.isNightMode()) {
                            sb.append("<font color=\"#005590\" >");
                        } else {
                            sb.append("<font color=\"#5191d2\" >");
                        }
                        sb.append(item.jokeNick);
                        sb.append("</font>");
                        sb.append(AppContext.context.getString(R.string.joke_wonderful_reply_diver));
                    }
                    sb.append(item.jokeComment);
                }

                // sb stays empty exactly when jokeComment is empty, so the reply box is hidden for
                // jokes with no featured comment.
                if (!TextUtils.isEmpty(sb)) {
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    holder.replyContentView.setText(Html.fromHtml(EmojiHelper.convert(sb.toString())));
                } else {
                    holder.replyLayout.setVisibility(View.GONE);
                }


                // click listeners
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While shouldReport is true, a tap records the 100505 events, opens the
                        // share flow for this article id and clears the flag. Further taps on any
                        // row do nothing until a SHARE_DIALOG event restores it.
                        if (shouldReport) {
                            AnalyticsEventReporter.onEvent(AppContext.context, "100505");
                            StatisticsReporter.onEvent(context, 100505, "100505", 0, 100505, "100505", (item == null ? 0 : item.id), AnalyticsConstants.channelCode, null);
                            NewsDetailOpener.share(view.getContext(), String.valueOf(item.id));
                            shouldReport = false;
                        }
                    }
                });

                // Opening the reply view also marks the article as read, using the same id key
                // that bindViewHolder checks. The title turns to the read colour immediately
                // instead of waiting for the next bind.
                holder.replyImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        AnalyticsEventReporter.onEvent(AppContext.context, "100519");
                        StatisticsReporter.onEvent(AppContext.context, 100519, "100519", 0, 100519, "100519", (item == null ? 0 : item.id), AnalyticsConstants.channelCode, null);

                        PreferenceUtil.setRead(context, String.valueOf(item.id), true);
                        if (holder.titleView != null) {
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
                        }

                        // The extras tell the detail screen which article to show and that it was
                        // opened from a joke reply. resourcetype carries the item type, which is 2
                        // in this branch.
                        Intent intent = ImplicitStatic.getNewsDetailPlusActivityIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("articleid", String.valueOf(item.id));
                        bundle.putBoolean("fromjokereply", true);
                        bundle.putString("detailurl", item.detailurl);
                        bundle.putInt("resourcetype", item.type);
                        intent.putExtras(bundle);
                        // Restricting the implicit intent to this app's package keeps it from
                        // resolving to another app's activity.
                        intent.setPackage(AppContext.context.getPackageName());
                        view.getContext().startActivity(intent);
                    }
                });

                // collect button
                holder.collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Clicks are blocked before the toggle starts, so one tap produces one
                        // CollectAction. This method never makes the view clickable again;
                        // CollectAction receives the button itself along with the current
                        // collectionState.
                        view.setClickable(false);
                        CollectAction action = new CollectAction(context, holder.collectButton, String.valueOf(item.id), collectionState);
                        // The branch follows item.collection. COLLECTED asks CollectAction to move
                        // to 7 (uncollect, reporting 100504), 7 asks it to move to COLLECTED
                        // (reporting 100503), and any other value starts no toggle. The item's own
                        // collection value changes only through the COLLECTION_CLICK event.
                        if (item.collection == CollectAction.COLLECTED) {
                            AnalyticsEventReporter.onEvent(AppContext.context, "100504");
                            StatisticsReporter.onEvent(AppContext.context, 100504, "100504", 0, 100504, "100504", (item == null ? 0 : item.id), AnalyticsConstants.channelCode, null);

                            action.setClickEvent(7);
                            collectionState = 7;

                        } else if (item.collection == 7) {
                            AnalyticsEventReporter.onEvent(AppContext.context, "100503");
                            StatisticsReporter.onEvent(AppContext.context, 100503, "100503", 0, 100503, "100503", (item == null ? 0 : item.id), AnalyticsConstants.channelCode, null);

                            action.setClickEvent(CollectAction.COLLECTED);
                            collectionState = CollectAction.COLLECTED;
                        }

                    }
                });

                // The thumb icon and its count share one handler, so a tap on either one goes
                // through the same network, login and canUpvote checks.
                holder.upImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        upvote(item, holder);
                    }
                });

                holder.upCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        upvote(item, holder);
                    }
                });

                // A down-vote tap only records the 100520 analytics events; no count, icon or
                // cached state changes.
                holder.downImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        AnalyticsEventReporter.onEvent(AppContext.context, "100520");
                        StatisticsReporter.onEvent(context, 100520, "100520", 0, 100520, "100520", (item == null ? 0 : item.id), AnalyticsConstants.channelCode, null);
                    }
                });

                // Jokes never show the no-interest icon, whatever showActions is.
                holder.noInterestImage.setVisibility(View.GONE);

                //用户投稿的新闻稿件

                if (item.flag == 0) {

                    // flag selects the submission display. With 0 the tool row shows and the
                    // status text and icon hide; with 1 all three show; with any other value the
                    // status shows and the tool row hides.
                    holder.jokeToolLayout.setVisibility(View.VISIBLE);
                    holder.jokeStatusView.setVisibility(View.GONE);
                    holder.jokeStatusImage.setVisibility(View.GONE);

                } else if (item.flag == 1) {

                    holder.jokeToolLayout.setVisibility(View.VISIBLE);
                    holder.jokeStatusImage.setVisibility(View.VISIBLE);
                    holder.jokeStatusView.setVisibility(View.VISIBLE);
                    //黑夜模式设置
                    Boolean isDark = DarkModeUtil.isNightMode();
                    if (isDark) {
                        // The night tint is applied only when night mode is on at bind time. Light
                        // mode sets no filter or colour here.
                        holder.jokeStatusImage.setColorFilter(context.getResources().getColor(R.color.common_tab_screen));
                        holder.jokeStatusView.setTextColor(context.getResources().getColor(R.color.android_gray));
                    }
                } else {

                    holder.jokeStatusImage.setVisibility(View.VISIBLE);
                    holder.jokeStatusView.setVisibility(View.VISIBLE);
                    holder.jokeToolLayout.setVisibility(View.GONE);
                    //黑夜模式设置
                    Boolean isDark = DarkModeUtil.isNightMode();
                    if (isDark) {
                        holder.jokeStatusImage.setColorFilter(context.getResources().getColor(R.color.common_tab_screen));
                        holder.jokeStatusView.setTextColor(context.getResources().getColor(R.color.android_gray));
                    }
                }

                // The submitter block is shown only when there is an avatar URL. Avatar and
                // nickname below are keyed on usericon as well, so an author name without an icon
                // stays hidden.
                if (holder.jokeLayout != null && !StringUtils.isEmpty(item.usericon) && !StringUtils.isEmpty(item.usericon)) {
                    holder.jokeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.jokeLayout.setVisibility(View.GONE);
                }
                //有投稿者头像的情况下显示头像--------即由用户投稿的新闻稿件
                if (!StringUtils.isEmpty(item.usericon)) {
                    holder.userHeadView.setVisibility(View.VISIBLE);
                    UserInfoHelper.loadAvatar(holder.userHeadView, item.usericon);
                } else {
                    holder.userHeadView.setVisibility(View.GONE);
                }

                //有投稿者头像的情况下显示作者昵称--------即由用户投稿的新闻稿件
                if (!StringUtils.isEmpty(item.usericon)) {
                    holder.userNameView.setVisibility(View.VISIBLE);
                    holder.userNameView.setText(item.author);
                } else {
                    holder.userNameView.setVisibility(View.GONE);
                }

                // Time and status text are set even when their views are hidden, so they are
                // already correct if a later bind shows them.
                holder.jokeTimeView.setText(item.time);
                holder.jokeStatusView.setText(item.flagstring);
				/* 读取icon进行设置  */
                if (item.mShowTagBean != null && !item.mShowTagBean.isNullJson) {

                    // Only the first icon URL decides visibility. The hot icon and its status text
                    // show or hide together, and the URL itself is not loaded into jokeHotImage
                    // here, only tinted in night mode. A null or empty img array leaves both views
                    // as they were.
                    HomeCardBean bean = item.mShowTagBean;
                    String[] imgs = bean.img;
                    if (imgs != null && imgs.length != 0) {
                        if (StringUtils.isEmpty(imgs[0])) {
                            holder.jokeHotImage.setVisibility(View.GONE);
                            holder.jokeHotStatusView.setVisibility(View.GONE);
                        } else {
                            holder.jokeHotImage.setVisibility(View.VISIBLE);
                            holder.jokeHotStatusView.setVisibility(View.VISIBLE);
                            Boolean isDark = DarkModeUtil.isNightMode();
                            if (isDark) {
                                holder.jokeHotImage.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
                            }
                        }
                    }

                }

            } else {
                // The news layout resets the title to two lines with an ellipsis, undoing the joke
                // settings on a recycled view.
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleView.setMaxLines(2);
                if (holder.jokeLayout != null) {
                    holder.jokeLayout.setVisibility(View.GONE);
                }
                // Within this branch the type is never 2, so the right-hand dislike icon is shown
                // and gets a fresh listener bound to the current item.
                if (item.type != 2) {
                    holder.noInterestRightImage.setVisibility(View.VISIBLE);
                    holder.noInterestRightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ClickFilter drops taps that come too close together, so rapid taps
                            // cannot open the dislike popup twice.
                            if (ClickFilter.isFastClick()) {
                                // ignore repeated clicks
                                return;
                            }
                            showDislikePopup(context, holder.noInterestRightImage, item);
                        }
                    });
                } else {
                    holder.noInterestRightImage.setVisibility(View.GONE);
                }
                holder.jokeActionBar.setVisibility(View.GONE);
                holder.newsActionBar.setVisibility(View.VISIBLE);
                // The source line shows the author field. In search results the keyword is
                // highlighted inside it; otherwise a null author cannot reach here because of the
                // emptiness check.
                if (StringUtils.isEmpty(item.author)) {
                    holder.sourceView.setVisibility(View.GONE);
                } else {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    // highlight the search keyword
                    if (item.isFromSearch) {
                        holder.sourceView.setText(ContextUtils.highlightKeyword(item.author, item.keyword));
                    } else {
                        holder.sourceView.setText(StringUtils.nullToEmpty(item.author));
                    }
                }
                // The count is shown only when it is positive, joined to a localised suffix; for
                // example 12 comments becomes "12" followed by the discover_tab_comment string.
                // Zero or negative hides both the text and its icon.
                if (item.comments > 0) {
                    holder.commentView.setVisibility(View.VISIBLE);
                    holder.commentView.setText(item.comments + context.getString(R.string.discover_tab_comment));
                    holder.commentIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.commentView.setVisibility(View.GONE);
                    holder.commentIcon.setVisibility(View.GONE);
                }
                holder.timeView.setText(StringUtils.nullToEmpty(item.time));
                if (StringUtils.isEmpty(item.tagText)) {
                    holder.tagView.setVisibility(View.GONE);
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(StringUtils.nullToEmpty(item.tagText));
                    //黑夜模式设置
                    Boolean isDark = DarkModeUtil.isNightMode();
                    if (!isDark) {
                        if (!TextUtils.isEmpty(item.tagColor)) {
                            // tagColor is stored without the hash, so "FF6600" becomes "#FF6600"
                            // for both the text and a one-pixel stroke. The tag background must be
                            // a GradientDrawable for the cast, and Color.parseColor throws on a
                            // malformed colour string. Without tagColor the previous colours stay.
                            holder.tagView.setTextColor(Color.parseColor("#" + item.tagColor));
                            ((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + item.tagColor));
                        }
                    } else {
                        // In night mode the server colour is ignored for the text and the stroke
                        // is left unchanged.
                        holder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
                    }
                }

            }
            // highlight the search keyword
            String titleContent = StringUtils.nullToEmpty(item.title) + " ";

            // A null title becomes a single space, and the space is added before emoji conversion
            // and keyword highlighting, so highlighting works on the converted text.
            titleContent = EmojiHelper.convert(titleContent);
            if (item.isFromSearch) {
                holder.titleView.setText(ContextUtils.highlightKeyword(titleContent, item.keyword));
            } else {
                holder.titleView.setText(titleContent);
            }

            // Only imgs[0] is used by loadImage. An empty or null array hides the whole image area
            // and makes no request.
            if (item.imgs == null || item.imgs.length == 0) {
                holder.imageLayout.setVisibility(View.GONE);
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                // The play tip appears only for type 3 items that carry a non-empty video URL.
                if (item.type == 3 && !TextUtils.isEmpty(item.videourl)) {
                    holder.imageTipView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageTipView.setVisibility(View.GONE);
                }
                loadImage(context, holder, item);
            }

			/* show already read news in the read color */
            if (PreferenceUtil.isRead(context, String.valueOf(item.id))) {
                // The first pass colours all four text views by read state, keyed on the id
                // string.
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
			/* show already read news in the read color */
            if (item.isReading) {
                // This second pass decides the final title colour. isReading wins, then read state
                // by title or by id; the other three views keep the colours from the first pass.
                holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
            } else if (PreferenceUtil.isRead(context, item.title) || PreferenceUtil.isRead(context, String.valueOf(item.id))) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
            }

            // The hot, count and link views are reset and the old link listener removed on every
            // bind, so a recycled row shows them only when the current item's tag bean asks for
            // them.
            holder.newsHotImage.setVisibility(View.GONE);
            holder.hotNumView.setVisibility(View.GONE);
            holder.newsLinkView.setVisibility(View.GONE);
            holder.newsLinkView.setOnClickListener(null);
            // A non-empty show-tag bean overrides parts of what either branch set: the four meta
            // text views, the tag chip, the hot icon and the link.
            if (item.mShowTagBean != null && !item.mShowTagBean.isNullJson) {
                HomeCardBean bean = item.mShowTagBean;
                String[] txt = bean.txt;

                if (item.mShowTagBean.txt == null || item.mShowTagBean.txt.length == 0) {

                } else {
                    // txt entries map by position to source, comment, time and hot count. For
                    // example {"X", "", "9:00"} shows source "X", hides the comment view and shows
                    // time "9:00", while the hot count stays hidden from the reset above. Empty
                    // entries hide their view, and non-empty ones show it.
                    TextView[] arr = {holder.sourceView, holder.commentView, holder.timeView, holder.hotNumView};

                    if (txt != null && txt.length != 0) {
                        for (int i = 0; i < txt.length; i++) {
                            if (StringUtils.isEmpty(txt[i])) {
                                arr[i].setVisibility(View.GONE);
                            } else {
                                arr[i].setText("");
                                arr[i].setVisibility(View.VISIBLE);
                            }
                            // Only the first slot, the source view, gets search-keyword
                            // highlighting.
                            if (i == 0) {
                                if (item.isFromSearch && !StringUtils.isEmpty(txt[i])) {
                                    arr[i].setText(ContextUtils.highlightKeyword(txt[i], item.keyword));
                                } else {
                                    arr[i].setText(StringUtils.nullToEmpty(txt[i]));
                                }
                            } else {
                                arr[i].setText(StringUtils.nullToEmpty(txt[i]));
                            }
                        }
                    }
                }
                // The first icon entry replaces any tag set from tagText. An empty or null icon
                // list hides the tag even if the news branch just showed it.
                if (bean.mIconBean != null && bean.mIconBean.size() != 0) {
                    if (StringUtils.isEmpty(bean.mIconBean.get(0).name)) {
                        holder.tagView.setVisibility(View.GONE);
                    } else {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText(StringUtils.nullToEmpty(bean.mIconBean.get(0).name));
                        //黑夜模式设置
                        Boolean isDark = DarkModeUtil.isNightMode();
                        if (!isDark) {
                            if (!TextUtils.isEmpty(bean.mIconBean.get(0).color)) {
                                holder.tagView.setTextColor(Color.parseColor("#" + bean.mIconBean.get(0).color));
                                ((GradientDrawable) holder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + bean.mIconBean.get(0).color));
                            }
                        } else {
                            holder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
                        }
                    }
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }

                String[] imgs = bean.img;
                if (imgs != null && imgs.length != 0) {
                    if (StringUtils.isEmpty(imgs[0])) {
                        holder.newsHotImage.setVisibility(View.GONE);
                    } else {
                        holder.newsHotImage.setVisibility(View.VISIBLE);
                        Boolean isDark = DarkModeUtil.isNightMode();
                        if (isDark) {
                            holder.newsHotImage.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
                        }
                        // The hot icon is loaded through the Universal Image Loader singleton
                        // rather than the imageLoader parameter, and is tinted first in night
                        // mode.
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs[0], holder.newsHotImage);
                    }
                }

                // The link text shows whenever the first link entry has a name, but it becomes
                // clickable only when that entry also has a URL. The tap opens
                // SimpleWebViewActivity with the URL as the "URL" extra.
                if (bean.mLinkBean != null && bean.mLinkBean.size() != 0) {
                    if (StringUtils.isEmpty(bean.mLinkBean.get(0).name)) {
                        holder.newsLinkView.setVisibility(View.GONE);
                    } else {
                        holder.newsLinkView.setVisibility(View.VISIBLE);
                        holder.newsLinkView.setText(StringUtils.nullToEmpty(bean.mLinkBean.get(0).name));
                        if (!StringUtils.isEmpty(bean.mLinkBean.get(0).url)) {
                            holder.newsLinkView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, SimpleWebViewActivity.class);
                                    intent.putExtra("URL", bean.mLinkBean.get(0).url);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }


        }
    }

    // upvote a joke item
    private void upvote(NewsBean newsBean, LargeImageHolder holder) {
        // Null guards come first, so analytics and state changes run only for a real item and
        // holder.
        if (newsBean == null || holder == null) {
            return;
        }
        // The 100521 events are recorded on every tap, even when the vote is then refused for lack
        // of network, login or canUpvote.
        AnalyticsEventReporter.onEvent(AppContext.context, "100521");
        StatisticsReporter.onEvent(AppContext.context, 100521, "100521", 0, 100521, "100521", (newsBean == null ? 0 : newsBean.id), AnalyticsConstants.channelCode, null);
        // The local change happens before the request. For example, upCount 41 becomes 42 on
        // screen and the icon turns on at once. onFailure only shows errReason, so the optimistic
        // count and icon stay as set.
        if (registerDecorators() && holder.canUpvote) {
            newsBean.isUpOrDown = 1;
            newsBean.upCount++;
            holder.upCountView.setText(String.valueOf(newsBean.upCount));
            holder.upImage.setImageResource(R.drawable.joke_up_yes);
            holder.canUpvote = false; // 防止重复点赞

            // If no account object is returned, the local vote stays but no request is sent and
            // the cache is not updated.
            if (AccountManager.getAccount() != null)
                DiscoverManager.postArticleAction(AppContext.context, AccountManager.getAccount().account, String.valueOf(newsBean.id),
                        1, newsBean.placeId, newsBean.index, new Requestor.RequestCallback() {
                            @Override
                            public void onSuccess(Requestor requestor, String result) {
                                // On success any server message is shown, then the current counts
                                // and vote are written to ArticleStateManager so later binds of
                                // this article restore the upvoted state.
                                if (!StringUtils.isEmpty(result))
                                    MessageUtils.showToast(AppContext.context, result);
                                ArticleStateManager.getInstance().update(String.valueOf(newsBean.id),
                                        newsBean.upCount, newsBean.comments, newsBean.collection, newsBean.browse, newsBean.isUpOrDown);
                            }

                            @Override
                            public void onFailure(Requestor requestor, int errCode, String errReason) {
                                if (!StringUtils.isEmpty(errReason))
                                    MessageUtils.showToast(AppContext.context, errReason);
                            }
                        });
        }
    }

    /**
     * Returns true only when the network is available and the user is logged in. Checks run in
     * that order and only the first failure shows a toast; for example, offline and logged out
     * shows just the network message.
     */
    public boolean registerDecorators() {
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
            MessageUtils.showToast(AppContext.context, AppContext.context.getString(R.string.connect_wif_network_unavailable));
        } else if (!AccountManager.isLoggedIn()) {
            MessageUtils.showToast(AppContext.context, AppContext.context.getString(R.string.wifi_need_login));
        } else {
            result = true;
        }


        return result;
    }


    /**
     * Holds the looked-up child views plus per-row state (item, canUpvote, gifLoaded). It receives
     * EventBus events and applies them only when the event's article id matches the item it
     * currently shows.
     */
    public static class LargeImageHolder implements EventListener, ViewHolder {
        public RelativeLayout jokeActionBar;
        public RelativeLayout newsActionBar;
        public ImageView shareButton;
        public RelativeLayout imageLayout;
        public ImageView largeImageView;
        public ImageView imageTipView;
        public EmojiTextView titleView;
        public TextView sourceView;
        public TextView tagView;
        public TextView timeView;
        public TextView commentView;
        public ImageView commentIcon;
        public ImageView appImageTip;
        /**
         * True once an animated GIF has loaded into this view for the current article. loadImage
         * resets it when the view moves to another article.
         */
        public boolean gifLoaded = false;
        public boolean showActions;
        public ImageView upImage;
        public Button collectButton;
        public ImageView replyImage;
        public ImageView downImage;
        public TextView upCountView;
        public TextView replyCountView;
        public TextView downCountView;
        public LinearLayout replyLayout;
        public EmojiTextView replyContentView;
        /**
         * Set on every bind; onEvent compares incoming article ids with it and writes the updated
         * values back into it.
         */
        public NewsBean item;
        /**
         * True when a tap may add an upvote. It is cleared by a local upvote or a matching "upped"
         * event and set again by a "not upped" event.
         */
        public boolean canUpvote;
        public ImageView noInterestImage;
        // hot news and hot count
        public TextView hotNumView;
        public ImageView newsHotImage;
        public ImageView jokeHotImage;
        public TextView jokeHotStatusView;
        public TextView newsLinkView;
        public ImageView noInterestRightImage;

        // submitter info
        public TextView userNameView;   //原作者
        public TextView jokeTimeView;   // 作者投稿时间
        public TextView jokeStatusView;   // 作者投稿状态
        public ImageView jokeStatusImage;
        public RoundImageViewByXfermode userHeadView; //用户头像
        public RelativeLayout jokeLayout;
        public RelativeLayout jokeToolLayout;

        /**
         * Registration happens at construction, so every holder ever created receives these five
         * events for as long as EventBus keeps it.
         */
        public LargeImageHolder(boolean showActions) {
            this.showActions = showActions;
            addEvent();
        }

        public void addEvent() {
            EventBus.register(AppEvent.JOKE_UP_CLICK, this);
            EventBus.register(AppEvent.JOKE_SEND_COMMENT, this);
            EventBus.register(AppEvent.COLLECTION_CLICK, this);
            EventBus.register(AppEvent.SHARE_DIALOG, this);
            EventBus.register(AppEvent.COMMENT_UP_CLICK, this);
        }

        @Override
        public void onEvent(AppEvent type, Intent data) {
            if (type == AppEvent.JOKE_UP_CLICK) {

                if (data != null) {
                    boolean isUpNews = data.getBooleanExtra("isUpNews", false);
                    String articleId = data.getStringExtra("articleId");
                    int nowUpNum = data.getIntExtra("nowUpNum", 0);

                    // articleId arrives as a string and is parsed for comparison with the int id.
                    // isUpNews true sets state 1 and locks upvoting; false sets state 2 and
                    // unlocks it. In both cases nowUpNum, defaulting to 0, replaces the count.
                    if (upImage != null && item != null && upCountView != null && !TextUtils.isEmpty(articleId) && item.id == Integer.parseInt(articleId)) {
                        if (isUpNews) {
                            canUpvote = false;
                            upImage.setImageResource(R.drawable.joke_up_yes);
                            item.isUpOrDown = 1;
                            upCountView.setText(nowUpNum + "");
                            item.upCount = nowUpNum;
                        } else {
                            canUpvote = true;
                            upImage.setImageResource(R.drawable.joke_up_no);
                            item.isUpOrDown = 2;
                            upCountView.setText(nowUpNum + "");
                            item.upCount = nowUpNum;
                        }
                        ArticleStateManager.getInstance().update(articleId,
                                item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);

                    }
                }

            } else if (type == AppEvent.JOKE_SEND_COMMENT) {

                if (data != null) {
                    String articleId = data.getStringExtra("articleId");
                    // A missing count yields -1 and the event is ignored. Otherwise the joke reply
                    // count is replaced; for example nowCommentNum 5 shows "5" and is stored in
                    // item.comments.
                    int nowCommentNum = data.getIntExtra("nowCommentNum", -1);

                    if (commentView != null && item != null && nowCommentNum != -1) {
                        if (item.id == Integer.parseInt(articleId)) {

                            replyCountView.setText(nowCommentNum + "");
                            item.comments = nowCommentNum;
                            ArticleStateManager.getInstance().update(articleId, item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
                        }

                    }
                }

            } else if (type == AppEvent.COLLECTION_CLICK) {
                if (data != null) {
                    // A missing collectionType yields 0, which changes no background but is still
                    // stored in item.collection and written to the cache.
                    int collectionType = data.getIntExtra("collectionType", 0);
                    String articleId = data.getStringExtra("articleId");
                    if (collectButton != null && item != null && item.id == Integer.parseInt(articleId)) {
                        if (collectionType == CollectAction.COLLECTED) {
                            collectButton.setBackgroundResource(R.drawable.joke_collected);
                        } else if (collectionType == 7) {
                            collectButton.setBackgroundResource(R.drawable.joke_notcollected);
                        }
                        item.collection = collectionType;
                        ArticleStateManager.getInstance().update(articleId, item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
                    }
                }
            } else if (type == AppEvent.SHARE_DIALOG) {
                // Because shouldReport is static, whichever holder handles this event re-enables
                // or blocks the share button for every row. A missing extra counts as true.
                shouldReport = data.getBooleanExtra("DIALOG_KEY", true);
            } else if (type == AppEvent.COMMENT_UP_CLICK) {
                if (data != null) {
                    String nickName = data.getStringExtra("nickName");
                    String text = data.getStringExtra("comment");
                    int articleId = data.getIntExtra("articleId", 0);
                    // Only joke items accept a new featured reply, and both nickname and text must
                    // be present. The reply is drawn in the light-mode nickname colour without
                    // emoji conversion, and the nickname and text are stored on the item so the
                    // next bind rebuilds it with the normal formatting.
                    if (articleId == item.id && !StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(text) && (item.type == 2)) {
                        jokeActionBar.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        if (!TextUtils.isEmpty(nickName)) {
                            sb.append("<font color=\"#5191d2\" >");
                            sb.append(nickName);
                            sb.append("</font>");
                            sb.append(AppContext.context.getString(R.string.joke_wonderful_reply_diver));
                        }

                        sb.append(text);
                        if (!TextUtils.isEmpty(sb)) {

                            replyLayout.setVisibility(View.VISIBLE);
                            replyContentView.setText(Html.fromHtml(sb.toString()));
                        } else {

                            replyLayout.setVisibility(View.GONE);
                        }
                        item.jokeNick = nickName;
                        item.jokeComment = text;
                        ArticleStateManager.getInstance().update(String.valueOf(articleId), item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);

                    }
                }

            }
        }
    }

    /**
     * Runs only when imgs has at least one entry. The id tag lets it reset a recycled view and
     * lets the SimpleTarget path drop results meant for another article.
     */
    private void loadImage(final Context context, final LargeImageHolder holder,
                           final NewsBean item) {
        Object objGlideViewTag = holder.largeImageView.getTag(R.id.glide_view_id);

        // the view was reused for another article: reset it
        if (objGlideViewTag != null && !String.valueOf(item.id).equals(String.valueOf(objGlideViewTag.toString()))) {
            // When the tag holds a different article id, the view goes back to WRAP_CONTENT with a
            // 200dp minimum, the placeholder drawable, a visible app tip and gifLoaded false. For
            // example, a view tagged 17 now bound to item 42 is reset, while a rebind of 42 keeps
            // its loaded GIF.
            holder.largeImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.largeImageView.setMinimumHeight(DisplayUtil.dp2px(200));
            holder.largeImageView.setImageResource(R.drawable.background_color);
            holder.appImageTip.setVisibility(View.VISIBLE);
            holder.gifLoaded = false;
        }

        // remember which article this view shows
        holder.largeImageView.setTag(R.id.glide_view_id, item.id);
        // With isNoPicture set, no request is made and the view keeps whatever the reset or the
        // previous load left.
        if (!item.isNoPicture) {
            // All other placements use a fixed 200dp-high, full-width image. The two listed
            // placeIds size the view from the reported image height instead.
            if (item.placeId != 1022 && item.placeId != 1300) {
                holder.largeImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(200)));
                // GIF handling applies when "gif" appears anywhere in the URL, for example
                // "a.gif?x=1", and the device is on Wi-Fi. Otherwise the request uses asBitmap,
                // which shows a GIF as a single still frame.
                if (item.imgs[0].contains("gif") && NetworkUtil.isWifi(context)) {
                    // Skipping when gifLoaded is true avoids restarting an animation that is
                    // already playing for this same article.
                    if (!holder.gifLoaded) {
                        // SOURCE disk caching keeps the original GIF data. Both listener methods
                        // return false, so Glide still performs its normal display or error
                        // handling; success additionally marks the GIF loaded and hides the app
                        // tip.
                        com.bumptech.glide.Glide.with(context).load(item.imgs[0]).placeholder(R.drawable.background_color).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                            @Override
                            public boolean onException(
                                    Exception arg0,
                                    String arg1,
                                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> arg2,
                                    boolean arg3) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable arg0,
                                             String arg1, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> arg2,
                                             boolean arg3, boolean arg4) {
                                holder.gifLoaded = true;
                                holder.appImageTip.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.largeImageView);
                    }

                } else {
                    // into(ImageView) ties the request to this view, so Glide cancels the view's
                    // earlier request when the view is reused. The listener only hides the app tip
                    // on success.
                    com.bumptech.glide.Glide
                            .with(context)
                            .load(item.imgs[0])
                            .asBitmap()
                            .placeholder(R.drawable.background_color)
                            .listener(
                                    new com.bumptech.glide.request.RequestListener<String, Bitmap>() {

                                        @Override
                                        public boolean onException(
                                                Exception arg0,
                                                String arg1,
                                                com.bumptech.glide.request.target.Target<Bitmap> arg2,
                                                boolean arg3) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap arg0,
                                                         String arg1,
                                                         com.bumptech.glide.request.target.Target<Bitmap> arg2,
                                                         boolean arg3, boolean arg4) {
                                            holder.appImageTip.setVisibility(View.GONE);

                                            return false;
                                        }
                                    })
                            .into(holder.largeImageView);

                }

            } else {
                // limit the image height
                int height = 0;
                // imgsHeight[0] is used directly as a pixel layout height. 5000 is capped to 3500,
                // 1200 is used as is, and 0 or a missing array leaves the current layout params
                // unchanged.
                if (item.imgsHeight != null && item.imgsHeight.length > 0) {
                    height = item.imgsHeight[0];

                }
                if (height != 0 && height > maxImageHeight) {
                    holder.largeImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxImageHeight));
                } else if (height > 0) {
                    holder.largeImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                }
                if (item.imgs[0].contains("gif") && NetworkUtil.isWifi(context)) {

                    if (!holder.gifLoaded) {
                        // Subclassing the view target keeps Glide's normal drawable handling
                        // through the super call, then hides the tip and marks the GIF loaded.
                        com.bumptech.glide.Glide.with(context).load(item.imgs[0]).placeholder(R.drawable.background_color).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(holder.largeImageView) {


                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);
                                holder.appImageTip.setVisibility(View.GONE);
                                holder.gifLoaded = true;
                            }

                        });
                    }

                } else {
                    // SimpleTarget is not bound to the view, so Glide will not cancel it when the
                    // row is recycled and no placeholder is shown. The tag check in the callback
                    // decides whether the bitmap still belongs here; for example, a result for
                    // item 42 arriving after the view was retagged 57 is dropped.
                    com.bumptech.glide.Glide
                            .with(context)
                            .load(item.imgs[0])
                            .asBitmap()
                            .dontAnimate()


                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {


                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    // skip the result if the view now shows another article
                                    if (holder.largeImageView.getTag(R.id.glide_view_id) == null ||
                                            String.valueOf(item.id).equals(String.valueOf(holder.largeImageView.getTag(R.id.glide_view_id).toString()))) {
                                        // A missing tag also lets the bitmap through.
                                        holder.appImageTip.setVisibility(View.GONE);
                                        holder.largeImageView.setImageBitmap(resource);
                                    }
                                }
                            });

                }
            }
        }
    }

}
