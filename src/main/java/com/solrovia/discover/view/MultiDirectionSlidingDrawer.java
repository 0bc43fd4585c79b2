package com.solrovia.discover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The channel editor panel of the main screen: slides down over the pages to open and back up to close. */
public class MultiDirectionSlidingDrawer extends FrameLayout {
    private static final long DURATION = 300;
    /** Set while a close was asked for, so a second request during the animation is dropped. */
    public static boolean isClosing;
    /** Set while the panel is moving. */
    public static boolean isAnimating;

    private boolean opened;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Puts the panel just above its place, ready to slide in. */
    public void prepareOpen() {
        animate().cancel();
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        setTranslationY(-height);
    }

    public void prepareClose() {
        animate().cancel();
    }

    public void open() {
        opened = true;
        animate().translationY(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (openListener != null) {
                    openListener.onDrawerOpened();
                }
            }
        }).start();
    }

    public void close() {
        opened = false;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        animate().translationY(-height).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (closeListener != null) {
                    closeListener.onDrawerClosed();
                }
            }
        }).start();
    }
}
