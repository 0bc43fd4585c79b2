/*
 * Guide image that fades in while sliding in from the right edge when shown, and slides back out
 * while fading when hidden. The overridden setVisibility routes VISIBLE to showWithAnimation and
 * any other value to hideWithAnimation. After showing, a task posted 5500 ms later hides the view
 * through the same path.
 */
package com.solrovia.discover.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;

public class CollectionAndThumbUpGuideImageView extends ImageView {
    /**
     * Pending auto-hide, kept so a manual hide can cancel it.
     */
    Runnable hideTask = null;

    public CollectionAndThumbUpGuideImageView(Context context) {
        this(context,null);
    }

    public CollectionAndThumbUpGuideImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CollectionAndThumbUpGuideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showWithAnimation(){
        // Posted so getWidth() is measured before the end position is computed; a 1080px screen,
        // 200px width and 15dp at density 3 (45px) put the view at x = 835.
        post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(CollectionAndThumbUpGuideImageView.this,"alpha",0,1);
                ObjectAnimator appearTranslationAnimator = ObjectAnimator.ofFloat(CollectionAndThumbUpGuideImageView.this,"X",DensityUtil.getScreenWidth(),DensityUtil.getScreenWidth()-getWidth()- DensityUtil.dip2px(15));
                animatorSet.play(appearAnimator).with(appearTranslationAnimator);
                animatorSet.setDuration(500);
                animatorSet.start();

                // 播完整个动画出现一个计时任务
                hideTask = new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                };

                // 5500 ms from the animation start is about 5 s after the 500 ms entrance
                // finishes.
                postDelayed(hideTask,5500);
            }
        });
    }

    public void hideWithAnimation(final int visibility){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator disAppearAnimator = ObjectAnimator.ofFloat(CollectionAndThumbUpGuideImageView.this,"alpha",1,0);
        ObjectAnimator disAppearTranslationAnimator = ObjectAnimator.ofFloat(CollectionAndThumbUpGuideImageView.this,"X",
                DensityUtil.getScreenWidth()-getWidth()-DensityUtil.dip2px(15),DensityUtil.getScreenWidth());
        animatorSet.play(disAppearAnimator).with(disAppearTranslationAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
        // Calls super directly so the real visibility is applied after the 300 ms exit without
        // re-entering the override and restarting the hide animation.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CollectionAndThumbUpGuideImageView.super.setVisibility(visibility);
            }
        },300);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility==VISIBLE){
            super.setVisibility(visibility);
            showWithAnimation();
        }else {
            // Cancels the auto-hide so it cannot fire again after a manual hide.
            if (hideTask!=null) removeCallbacks(hideTask);
            hideWithAnimation(visibility);
        }
    }


}
