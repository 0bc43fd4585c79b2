/*
 * Binds a list of articles to video rows followed by one footer row, whose state the activity
 * sets. Each row shows the article's metadata and prepares its VideoLayout. It attaches that
 * layout to the single controller passed in, and it wires thumb-up, comment and share taps to the
 * private helpers here. Rows also listen on the EventBus, so up counts, collection state and
 * comment counts changed elsewhere are written back into the bound NewsBean. setItems and
 * setFooterState both call notifyDataSetChanged, so each change to either rebinds every visible
 * row, video setup included.
 */
package com.solrovia.discover.videoplaypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.VideoDetailActivity;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.util.share.ShareHelper;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.video.VideoController;
import com.solrovia.video.VideoLayout;
import com.solrovia.video.VideoParams;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types. The value of TYPE_END, 2, is also the footer state that shows the end-of-list
     * layout.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_END = 2;
    /**
     * The activity passes 0, 1 and 2 to setFooterState; 2 matches TYPE_END in
     * FooterViewHolder.updateState.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LOADING = 1;
    private int footerState = STATE_HIDDEN;
    private ShareHelper shareHelper;
    /**
     * Private copy filled by setItems. Positions 0 to size-1 are articles, and position size is
     * the footer.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private Activity activity;
    private VideoController videoPlayer;

    public VideoPlayPageAdapter(Activity activity, ShareHelper shareHelper, VideoController videoPlayer) {
        this.shareHelper = shareHelper;
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_FOOTER gets an article row; getItemViewType returns only
        // TYPE_ITEM or TYPE_FOOTER.
        return viewType == TYPE_FOOTER ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer, parent, false))
                : new PlayPageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_play_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlayPageViewHolder) {
            final NewsBean newsBean = newsList.get(position);
            ((PlayPageViewHolder) holder).bind(newsBean, position);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).updateState();
        }
    }

    private void openDetail(NewsBean newsBean) {
        if (null != newsBean && activity != null) {
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            Bundle bundle = new Bundle();
            // Same key as VideoPlayPageActivity.EXTRA_NEWSBEAN.
            bundle.putSerializable("extra_newsbean", newsBean);
            intent.putExtras(bundle);
            intent.setPackage(AppContext.context.getPackageName());
            intent.putExtra("startSource", 2);
            activity.startActivity(intent);
            // The event carries the same intent that started the detail page.
            EventBus.fireEvent(AppEvent.VIDEO_BROWSE_REFRESH, intent);
        }
    }

    private void share(NewsBean newsBean, View view) {
        // The first image is passed as the share picture, so sharing needs at least one image;
        // otherwise the tap does nothing.
        if (shareHelper != null && newsBean.imgs != null && newsBean.imgs.length != 0) {
            // A null account is passed when no user is logged in.
            String account = AccountManager.getAccount() != null ? AccountManager.getAccount().account : null;
            shareHelper.share(activity, 0, newsBean.title, newsBean.shareUrl, newsBean.imgs[0], newsBean.title,
                    7, newsBean.id, account, null, 0, newsBean, view, new ShareHelper.ShareCallback() {
                        @Override
                        public void onShare(int gotoIndex) {
                            // After a share, user info of type 1 is reloaded from the account
                            // service.
                            AccountService.getInstance().loadUserInfoByType(AppContext.context,
                                    1);
                        }
                    });
        }
    }

    /**
     * Sends action 1 for this article with the user's account, and changes the row only in
     * onSuccess. When no user is logged in, the tap is ignored without a message.
     */
    private void thumbUp(final NewsBean newsBean, final TextView upCountView) {
        if (newsBean != null && AccountManager.getAccount() != null) {
            DiscoverManager.postArticleAction(activity, AccountManager.getAccount().account, String.valueOf(newsBean.id), 1, -1, -1, new Requestor.RequestCallback() {
                @Override
                public void onSuccess(Requestor requestor, String data) {
                    // Any message from the server is shown as a toast, on success and on failure
                    // alike.
                    if (!StringUtils.isEmpty(data)) {
                        MessageUtils.showToast(activity, data);
                    }
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.video_after);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upCountView.setCompoundDrawables(drawable, null, null, null);
                    newsBean.isUpOrDown = 1;
                    // The count is raised locally by one, not read back from the server.
                    newsBean.upCount = newsBean.upCount + 1;
                    upCountView.setText(String.valueOf(newsBean.upCount));
                    Intent intent = new Intent();
                    intent.putExtra("isUpNews", true);
                    intent.putExtra("articleId", "" + newsBean.id);
                    // The text was just set from upCount, so nowUpNum equals the new count. The
                    // event has no fromMoreFunction extra, so every row's onEvent, this row's
                    // included, reads it as false and changes nothing.
                    intent.putExtra("nowUpNum", Integer.parseInt(upCountView.getText().toString()));
                    EventBus.fireEvent(AppEvent.JOKE_UP_CLICK, intent);
                }

                @Override
                public void onFailure(Requestor requestor, int i, String data) {
                    if (!StringUtils.isEmpty(data)) {
                        MessageUtils.showToast(activity, data);
                    }
                }
            });
        }
    }

    /**
     * Puts the rotating drawable on the view's background on each call, then starts it only if it
     * is not running and stops it only if it is running.
     */
    public void animateLoading(View loadingIcon, boolean isLoading) {
        if (loadingIcon != null) {
            loadingIcon.setBackgroundResource(R.drawable.rotating_pull_up_loading);
            AnimationDrawable animation = (AnimationDrawable) loadingIcon.getBackground();
            if (null != animation) {
                if (isLoading) {
                    if (!animation.isRunning()) {
                        animation.start();
                    }
                } else {
                    if (animation.isRunning()) {
                        animation.stop();
                    }
                }
            }
        }
    }

    /**
     * A null or empty list keeps the current items, but notifyDataSetChanged still runs. A
     * non-empty list is copied in, so later changes to the caller's list show only after the next
     * call.
     */
    public void setItems(List<NewsBean> items) {
        if (items != null && items.size() > 0) {
            newsList.clear();
            newsList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == newsList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, which exists even when the list is empty; in that
        // case the footer is at position 0.
        return newsList.size() + 1;
    }

    /**
     * Footer row; its display is recomputed from the adapter's footerState on every bind.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout footerLayout, loadingLayout, endLayout;
        private ImageView progressView;
        private TextView loadingText, endText;

        /**
         * Styles the footer once, at creation: 0.8 alpha, the custom_black background and
         * common_white text.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_foot);
            footerLayout.setAlpha(0.8f);
            footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.custom_black));
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            progressView = (ImageView) itemView.findViewById(R.id.iv_progress);
            loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
            loadingText.setTextColor(activity.getResources().getColor(R.color.common_white));

            endLayout = (LinearLayout) itemView.findViewById(R.id.ll_load_end);
            endText = (TextView) itemView.findViewById(R.id.tv_loading_end);
            endText.setTextColor(activity.getResources().getColor(R.color.common_white));
        }

        /**
         * State 1 shows the spinner and starts its animation, and state 2 shows the end text and
         * stops the animation. Any other value, 0 included, hides the whole footer.
         */
        public void updateState() {
            switch (footerState) {
                case STATE_LOADING:
                    footerLayout.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    animateLoading(progressView, true);
                    break;
                case TYPE_END:
                    footerLayout.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    animateLoading(progressView, false);
                    break;
                default:
                    footerLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Article row that is also an EventBus listener, so it reacts to events for whichever article
     * it is bound to at the time.
     */
    public class PlayPageViewHolder extends RecyclerView.ViewHolder implements EventListener {
        LinearLayout rootLayout, recommendLayout;
        TextView titleView, sourceView, playCountView, commentView, upCountView, shareView;
        VideoLayout videoLayout;
        NewsBean newsBean;

        PlayPageViewHolder(View itemView) {
            super(itemView);
            // Each holder registers for these three events once, when it is created, and holds them
            // while its row view is on a window.
            EventBus.register(AppEvent.JOKE_UP_CLICK, this);
            EventBus.register(AppEvent.COLLECTION_CLICK, this);
            EventBus.register(AppEvent.JOKE_SEND_COMMENT, this);
            EventBus.tieToView(itemView, this);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_play_page);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            videoLayout = (VideoLayout) itemView.findViewById(R.id.vl_video);

            sourceView = (TextView) itemView.findViewById(R.id.tv_source);
            playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment_count);
            upCountView = (TextView) itemView.findViewById(R.id.tv_up_count);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
            //标题下方相关视频 tag
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_video);

        }

        public void bind(final NewsBean newsBean, int position) {
            //设置视频tag不显示
            recommendLayout.setVisibility(View.GONE);
            // Only position 0, the article the page was opened with, shows the related-video tag,
            // because STATE_HIDDEN is 0. This line overrides the GONE call just above.
            recommendLayout.setVisibility(position == STATE_HIDDEN ? View.VISIBLE : View.GONE);
            if (newsBean != null) {
                // Stored so that the share listener and onEvent act on the article currently bound
                // to this reused holder.
                this.newsBean = newsBean;
                titleView.setText(newsBean.title);
                sourceView.setText(newsBean.author);
                String playCountText = String.format(activity.getResources().getString(R.string.play_count), String.valueOf(newsBean.browse));
                playCountView.setText(playCountText);
                upCountView.setText(String.valueOf(newsBean.upCount));
                // Values other than 1 and 0 leave the drawable that the holder had from its
                // previous bind.
                if (newsBean.isUpOrDown == 1) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.video_after);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upCountView.setCompoundDrawables(drawable, null, null, null);
                } else if (newsBean.isUpOrDown == 0) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.video_before);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upCountView.setCompoundDrawables(drawable, null, null, null);
                }
                upCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a not-yet-liked article sends a request. Once a successful thumbUp
                        // sets isUpOrDown to 1, further taps do nothing.
                        if (newsBean.isUpOrDown == 0) {
                            thumbUp(newsBean, upCountView);
                        }
                    }
                });
                commentView.setText(String.valueOf(newsBean.comments));
                //设置视频控件
                VideoParams params = new VideoParams();
                params.setTitle(newsBean.title);
                if (newsBean.imgs != null && newsBean.imgs.length > 0) {
                    params.setCoverUrl(newsBean.imgs[0]);
                }
                params.setVideoUrl(newsBean.videourl);
                // The adapter position is stored in the video params along with the title, cover
                // and URL.
                params.setPosition(position);
                videoLayout.setVideoParams(params);
                videoLayout.prepare();
                // Each bind attaches this row's layout to the one shared controller, so the row
                // bound last is the one attached last.
                if (videoPlayer != null) {
                    videoPlayer.attachLayout(videoLayout);
                    videoPlayer.setPlayMode(VideoController.MODE_PLAY_PAGE);
                    // Report info is set only when a user is logged in.
                    if (AccountManager.getAccount() != null && newsBean != null) {
                        videoPlayer.setReportInfo(AccountManager.getAccount().account, newsBean.articletype, newsBean.id, newsBean.type, newsBean.placeId);
                    }
                }
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(newsBean);
                    }
                });
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the holder's field, which this bind has just set to the same
                        // article.
                        share(PlayPageViewHolder.this.newsBean, shareView);
                    }
                });
            }
        }

        @Override
        public void onEvent(AppEvent msgid, Intent params) {
            if (msgid == AppEvent.JOKE_UP_CLICK) {//点赞
                if (params == null || newsBean == null) {
                    return;
                }
                boolean fromMoreFunction = params.getBooleanExtra("fromMoreFunction", false);
                String articleId = params.getStringExtra("articleId");
                int nowUpNum = params.getIntExtra("nowUpNum", 0);
                //点赞的状态应该是随着文章id来显示
                if (String.valueOf(newsBean.id).equals(articleId)) {
                    // Only events flagged fromMoreFunction change the row. The count is
                    // overwritten with nowUpNum, or with 0 if that extra is missing.
                    if (fromMoreFunction) {
                        newsBean.isUpOrDown = 1;
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.video_after);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        upCountView.setCompoundDrawables(drawable, null, null, null);
                        newsBean.upCount = nowUpNum;
                        upCountView.setText(String.valueOf(newsBean.upCount));
                    }
                }
            } else if (msgid == AppEvent.COLLECTION_CLICK) {//收藏
                if (params == null || newsBean == null) {
                    return;
                }
                String articleId = params.getStringExtra("articleId");
                // A missing collectionType writes -1 into the article.
                int collectionType = params.getIntExtra("collectionType", -1);
                //收藏应该随着文章id匹配
                if (String.valueOf(newsBean.id).equals(articleId)) {
                    newsBean.collection = collectionType;
                }
            } else if (msgid == AppEvent.JOKE_SEND_COMMENT) {// 更新-评论数量
                if (params == null) {
                    return;
                }
                String articleId = params.getStringExtra("articleId");
                int nowCommentNum = params.getIntExtra("nowCommentNum", -1);//当前的评论总数
                if (commentView != null && newsBean != null) {
                    //评论数有效且文章还是当前文章
                    if (nowCommentNum != -1 && newsBean.id == Integer.parseInt(articleId)) {
                        commentView.setText(nowCommentNum + "");
                        newsBean.comments = nowCommentNum;
                    }
                }
            }
        }
    }
}
