/*
 * Fades rows of a RecyclerView while it scrolls. After attach, a scroll listener sets the first
 * visible row's alpha from how far that row has moved above the top. It sets the last visible
 * row's alpha from the distance between that row's top and a fade line computed once in attach.
 * The listener is added only when the RecyclerView uses a LinearLayoutManager.
 */
package com.solrovia.discover.videoplaypage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrovia.commonlib.utils.DisplayUtil;

/**
 * 视频播放页滑动的时候渐隐效果
 * 外面传递RecyclerView
 */

public class ScrollFadeHelper {
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager = null;
    // 视频footview渐隐的位置
    private int fadeDistance;

    public void attach(RecyclerView recyclerView, Context context) {
        if (recyclerView != null && context != null) {
            int screenHeight = DisplayUtil.getScreenHeight(context);
            int offset = DisplayUtil.dp2px(100f);
            // For a 1920 px screen where dp2px(100f) returns 300, the fade line is 1620 px, and it
            // is not recomputed later.
            fadeDistance = screenHeight - offset;
            layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) layoutManager;
            }
            // Null arguments or a non-linear layout manager leave the RecyclerView without a
            // listener.
            if (linearLayoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        //第一个位置的info
                        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        View firstViewItem = linearLayoutManager.findViewByPosition(firstPosition);

                        if (firstViewItem != null) {
                            // y为负值
                            int firstViewHeight = firstViewItem.getHeight();
                            double abs = Math.abs(firstViewItem.getY());
                            // Hidden fraction of the first row: a 600 px row with getY of -150
                            // gives 0.25, so alpha becomes 0.75. Both branches below compute 1
                            // minus this ratio.
                            double temp = abs / firstViewHeight;
                            // 向上滑动的时候，temp不断的变大， 看得到的部分逐渐为变小，透明度由看的见到透明
                            if (dy > 0) {
                                float v = (float) (1 - temp);
                                firstViewItem.setAlpha(v);
                            } else {
                                // 向下滑动的时候逐渐变大，由透明到看得到
                                float v = 1 - (float) temp;
                                firstViewItem.setAlpha(v);
                            }
                        }
                        // 最后一个位置个的info
                        int fadePosition = linearLayoutManager.findLastVisibleItemPosition();
                        View viewItem = linearLayoutManager.findViewByPosition(fadePosition);
                        // alpha 随最后一项与渐隐位置的距离变化
                        if (viewItem != null) {
                            int height = viewItem.getHeight();
                            double y = viewItem.getY();
                            // With fadeDistance 1620, a 400 px row at y 1500 gets |1620 - 1500| /
                            // 400 = 0.3. A row whose top sits exactly on the line becomes fully
                            // transparent.
                            double temp = Math.abs(fadeDistance - Math.abs(y)) / height;
                            viewItem.setAlpha((float) temp);
                        }
                    }

                });
            }
        }
    }

}
