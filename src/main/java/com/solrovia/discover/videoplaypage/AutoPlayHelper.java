/*
 * Keeps one shared helper that watches a RecyclerView's scrolling and does two things with it. On
 * every scroll it fades the first and last visible items by how far they reach past the edges.
 * When a scroll settles, it starts the video in the item whose center is nearest the list's
 * vertical center. attachRecyclerView wires the scroll listener, and setVideoPlayer must have been
 * called by then, or playback is skipped. reset clears the cached helper, the layout managers, the
 * player and the shared instance.
 */
package com.solrovia.discover.videoplaypage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.video.VideoController;

/**
 * Description :自动播放功能帮助类,主要做视频切换
 */

public class AutoPlayHelper {
    /**
     * Created lazily by getInstance from the first Context passed, and cleared only by reset.
     */
    private static AutoPlayHelper instance;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager = null;
    private VideoController videoPlayer;
    private OrientationHelper orientationHelper;
    /**
     * Screen height minus 100dp, used as the lower edge when fading the last visible item; for
     * example, a 1920px screen at density 3 gives 1920 - 300 = 1620.
     */
    private int availableHeight;

    private AutoPlayHelper(Context context) {
        // 屏幕高度减去 100dp 作为可见区域高度
        availableHeight = DisplayUtil.getScreenHeight(context) - DisplayUtil.dp2px(100.0F);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static AutoPlayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AutoPlayHelper(context);
        }
        return instance;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
            layoutManager = recyclerView.getLayoutManager();

            // Only a LinearLayoutManager (or subclass) enables edge fading; with any other manager
            // updateEdgeAlpha does nothing.
            if (layoutManager instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) layoutManager;
            }

            // Each call registers another listener on the given view; none are removed here.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean hasScrolled = false;// 用于判断当前处于滑动状态

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Switching video needs real movement first, so a touch that settles without
                    // moving the content leaves the current video playing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && hasScrolled) {
                        hasScrolled = false;
                        playCenterVideo();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dx != 0 || dy != 0) {
                        hasScrolled = true;
                    }

                    // Runs on every scroll callback, even when dy is 0, so alpha tracks each frame
                    // of movement.
                    updateEdgeAlpha(dy);
                }
            });
        }
    }

    /**
     * Finds the child nearest the center and resolves its view holder; it starts playback only
     * when that item differs from the player's current position and has a videoLayout.
     */
    public void playCenterVideo() {
        View currentPlayerItem = findCenterChild(layoutManager);

        if (layoutManager != null
                && recyclerView != null
                && videoPlayer != null
                && currentPlayerItem != null) {
            // The layout position is then used as an adapter position to look up the holder.
            int playPosition = layoutManager.getPosition(currentPlayerItem);

            // Stops the same video from restarting when the scroll comes to rest on the item
            // already playing.
            if (playPosition != videoPlayer.getPlayPosition()) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playPosition);

                if (holder instanceof VideoPlayPageAdapter.PlayPageViewHolder) {
                    VideoPlayPageAdapter.PlayPageViewHolder viewHolder = (VideoPlayPageAdapter.PlayPageViewHolder) holder;

                    if (viewHolder != null && viewHolder.videoLayout != null) {
                        videoPlayer.startPlay(viewHolder.videoLayout);
                    }
                }
            }
        }
    }

    /**
     * First item alpha is 1 - |y| / height, so a 600px item at y = -150 gets 0.75. Last item alpha
     * is |availableHeight - |y|| / height, so with 1620 and an item at y = 1320 the result is 300
     * / 600 = 0.5.
     */
    private void updateEdgeAlpha(int dy) {
        if (linearLayoutManager != null) {
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View firstChild = linearLayoutManager.findViewByPosition(firstPosition);

            if (firstChild != null) {
                int childHeight = firstChild.getHeight();
                double hiddenHeight = firstChild.getY();

                if (dy > 0) {
                    // 子view向上滑,子view逐渐消失
                    firstChild.setAlpha((float) (1 - Math.abs(hiddenHeight) / childHeight));
                } else {
                    // 子view向下滑,子view逐渐出现
                    firstChild.setAlpha(1 - (float) (Math.abs(hiddenHeight) / childHeight));
                }
            }

            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            View lastChild = linearLayoutManager.findViewByPosition(lastPosition);

            if (lastChild != null) {
                int childHeight = lastChild.getHeight();
                double hiddenHeight = lastChild.getY();
                lastChild.setAlpha((float) (Math.abs(availableHeight - Math.abs(hiddenHeight)) / childHeight));
            }
        }
    }

    // 返回距离屏幕中心位置最近的子view
    private View findCenterChild(RecyclerView.LayoutManager lm) {
        View closetView = null;

        if (lm == null) {
            return null;
        }

        // Built once from the first layout manager seen and reused until reset clears it.
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(lm);
        }

        // 找中心view
        final int childCount = lm.getChildCount();
        // Before the first layout there are no children, so this returns null and playCenterVideo
        // does nothing.
        if (childCount != 0) {// 此时避免的RecyclerView需要初始化
            int closetDistance = Integer.MAX_VALUE;
            int verticalCenter;

            // With clipToPadding the center is the middle of the padded area: top padding 40 and
            // total space 1000 give 540. Otherwise it is half of getEnd().
            if (lm.getClipToPadding()) {
                verticalCenter = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
            } else {
                verticalCenter = orientationHelper.getEnd() / 2;
            }

            for (int i = 0; i < childCount; i++) {
                final View child = lm.getChildAt(i);
                int childCenter = orientationHelper.getDecoratedStart(child) + (orientationHelper.getDecoratedMeasurement(child) / 2);
                int distanceFromCenter = Math.abs(childCenter - verticalCenter);

                // Strict less-than keeps the earlier, upper child when two are equally close.
                if (distanceFromCenter < closetDistance) {
                    closetDistance = distanceFromCenter;
                    closetView = child;
                }
            }
        }

        return closetView;
    }

    public void setVideoPlayer(VideoController videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void reset() {
        instance = null;
        orientationHelper = null;
        layoutManager = null;
        linearLayoutManager = null;
        videoPlayer = null;
    }
}
