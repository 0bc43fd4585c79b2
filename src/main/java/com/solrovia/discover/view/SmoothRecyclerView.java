/*
 * Stops the enclosing scroll parent from taking a drag that is more sideways than upright. This
 * list keeps horizontal swipes, and vertical ones pass to the parent.
 */
package com.solrovia.discover.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A horizontal RecyclerView inside a vertical list: keeps a sideways drag from being taken by the list. */
public class SmoothRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public SmoothRecyclerView(Context context) {
        super(context);
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Blocking on touch-down keeps the parent from intercepting before the direction is
            // known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The move is measured from the down point. A drag of 30 px across and 10 px down
            // stays here, while 5 across and 20 down lets the parent take it; a tie stays here.
            getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
        }
        return super.dispatchTouchEvent(ev);
    }
}
