/*
 * Shows one video article followed by related videos in a vertical list. initData reads the
 * article from the launching intent, makes it the first list entry and creates the video
 * controller that the adapter and the AutoPlayHelper singleton share; initViews needs that
 * controller, so the order in onCreate matters. loadNews requests more articles for the same
 * article and appends them, and after the first load it starts the centered video. The scroll
 * listener repeats the request when the footer is the last visible row and scrolling stops.
 * Lifecycle and configuration callbacks are passed on to the controller.
 */
package com.solrovia.discover.videoplaypage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.ScreenConfig;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.share.ShareHelper;
import com.solrovia.discover.util.newsdetail.LoadingStateHelper;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.video.VideoController;
import com.solrovia.video.VideoManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayPageActivity extends BaseActivity implements View.OnClickListener,
        LoadingStateHelper.RetryListener {

    /**
     * Key of the Serializable NewsBean extra; the adapter uses the same literal when it opens the
     * detail page.
     */
    public static final String EXTRA_NEWSBEAN = "extra_newsbean";
    // loading status
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_FAILED = 3;
    private RecyclerView recyclerView;
    private VideoPlayPageAdapter adapter;
    private ImageView backButton;
    private RelativeLayout loadingLayout;
    private ScreenConfig statusBarManager;
    private NewsBean newsBean;
    private LoadingStateHelper loadingHelper;
    private ShareHelper shareHelper;
    /**
     * The activity's growing list; setItems copies its contents into the adapter on each load.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and read when scrolling
     * stops.
     */
    private int lastVisiblePosition;
    /**
     * Set when a load-more request starts and cleared on success or failure, so a second idle stop
     * at the end cannot start another request while one is pending.
     */
    private boolean loadingMore = false;
    private VideoController videoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_page_activity);
        initData();
        // initData has already called finish when the extra is missing; returning here skips view
        // setup and the request.
        if (newsBean == null) {
            return;
        }
        initViews();
        initListeners();
        loadNews(true);
    }

    private void initData() {
        Intent intent = getIntent();
        newsBean = (NewsBean) intent.getSerializableExtra(EXTRA_NEWSBEAN);
        if (newsBean == null) {
            MessageUtils.showToast(this, R.string.user_loading_failure);
            finish();
        } else {
            newsList.add(newsBean);
            // This controller goes to the AutoPlayHelper singleton here and to the adapter in
            // initViews, so both work with one player.
            videoPlayer = VideoManager.getInstance().createController(this);
            videoPlayer.setAutoPlayEnabled(true);
            AutoPlayHelper.getInstance(this).setVideoPlayer(videoPlayer);
        }
    }

    private void initViews() {
        loadingHelper = new LoadingStateHelper(this);
        shareHelper = new ShareHelper();
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoPlayPageAdapter(this, shareHelper, videoPlayer);
        recyclerView.setAdapter(adapter);
        AutoPlayHelper.getInstance(this).attachRecyclerView(recyclerView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarManager = new ScreenConfig(this);
            statusBarManager.setImmersive(true);
            statusBarManager.setStatusBarColor(R.color.common_black_color);
            // The page starts below the bar painted over the top of the window.
            ((View) recyclerView.getParent()).setLayoutParams(getContentLayoutParams(statusBarManager));
        }
    }

    /**
     * 加载数据
     */
    private void loadNews(final boolean firstLoad) {
        // Only a first load drives the full-page loading layout; load-more shows its progress in
        // the footer, set by the scroll listener.
        if (loadingHelper != null && firstLoad) {
            loadingHelper.setState(loadingLayout, 0);
        }

        // Every call sends the type, id and place id of the opening article, and the results are
        // appended, not replaced.
        PlayPageRequest request = new PlayPageRequest(this, newsBean.articletype, newsBean.id, newsBean.placeId);

        request.execute(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                PlayPageRequest pageRequest = (PlayPageRequest) requestor;
                PlayPageData data = pageRequest.getPageData();
                int size = data.newsPlusBeanList.size();
                if (size > 0)
                    newsList.addAll(data.newsPlusBeanList);
                adapter.setItems(newsList);

                if (loadingHelper != null && firstLoad) {
                    int state = newsList.size() == 0 ? STATE_EMPTY : STATE_FAILED;
                    loadingHelper.setState(loadingLayout, state);
                }
                // A non-empty page hides the footer (0); an empty page sets 2, which the adapter's
                // footer shows as the end-of-list layout.
                int footerState = size > 0 ? 0 : 2;
                adapter.setFooterState(footerState);
                loadingMore = false;

                if (firstLoad && recyclerView != null) {
                    // The 500 ms delay gives the rows bound by setItems time to be laid out before
                    // the helper looks for the centered video.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AutoPlayHelper.getInstance(VideoPlayPageActivity.this).playCenterVideo();
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailure(Requestor requestor, int result, String message) {
                loadingMore = false;
                if (loadingHelper != null && firstLoad) {
                    // Result code 2 is passed on as state 2; any other failure code becomes state
                    // 1.
                    int state = result == 2 ? 2 : 1;
                    loadingHelper.setState(loadingLayout, state);
                }
                if (adapter != null) {
                    // Hides the footer so its spinner stops showing after a failed load-more.
                    adapter.setFooterState(0);
                }
            }
        });
    }

    private void initListeners() {
        loadingHelper.setRetryListener(this);
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    // The item count includes the footer: with 5 articles the count is 6, and
                    // isEnd holds when position 5, the footer, is the last visible row.
                    boolean isEnd = lastVisiblePosition + 1 == adapter.getItemCount();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isEnd && !loadingMore) {
                        loadingMore = true;
                        adapter.setFooterState(1);
                        loadNews(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    @Override
    public void retryLoad() {
        // Retries as a first load, so the full-page loading layout is shown again.
        loadNews(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed to the share SDK.
        if (resultCode == RESULT_OK) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The controller handles the back press first; the page closes only when the controller
        // reports that it did not consume it.
        if (!videoPlayer.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newsBean == null) {
            return;
        }
        // Only articles of type 3 pass the change to the player and switch the window mode.
        // Portrait turns immersive and full-screen on; any other orientation turns both off.
        if (newsBean.type == 3) {
            videoPlayer.onConfigurationChanged(newConfig);
            if (statusBarManager != null) {
                boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isPortrait) {
                    statusBarManager.setImmersive(true);
                    ContextUtils.setFullScreen(this, true);
                } else {
                    statusBarManager.setImmersive(false);
                    ContextUtils.setFullScreen(this, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onResume();
        if (shareHelper != null) {
            shareHelper.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        // Clears the helper obtained from getInstance, which was given this page's controller and
        // RecyclerView.
        AutoPlayHelper.getInstance(this).reset();
    }
}
