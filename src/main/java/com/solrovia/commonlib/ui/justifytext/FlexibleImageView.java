/*
 * Each view listens for CHANGE_FLEXIBLE_IMAGE on the EventBus only while it is attached to a
 * window. The first such event loads item.content as a URI through Universal Image Loader into
 * this view. When the bitmap arrives, the layout size is set to a target width with the bitmap's
 * aspect ratio. originalLoaded makes this load happen at most once per view, and later events are
 * ignored.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;

/** An article image that may show a thumbnail first; on CHANGE_FLEXIBLE_IMAGE it loads the original. */
public class FlexibleImageView extends ImageView implements EventListener {
    public boolean originalLoaded = false;
    private final JustifyItem item;

    public FlexibleImageView(Context context, JustifyItem item) {
        super(context);
        this.item = item;
        setAdjustViewBounds(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(AppEvent.CHANGE_FLEXIBLE_IMAGE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(AppEvent.CHANGE_FLEXIBLE_IMAGE, this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(AppEvent event, Intent data) {
        if (event == AppEvent.CHANGE_FLEXIBLE_IMAGE && !originalLoaded) {
            // The flag is set before loading starts, so an event that arrives during loading, or
            // after a failed load, starts no second load.
            originalLoaded = true;
            ImageLoader.getInstance().displayImage(item.content.toString(), this, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // If the view has no layout params yet or the bitmap is unusable, the size is
                    // left as it is.
                    if (bitmap == null || bitmap.getWidth() == 0 || params == null) {
                        return;
                    }
                    float density = getResources().getDisplayMetrics().density;
                    // The target width is the screen width less 30 dp, so 1080 px at density 3
                    // gives 990 px.
                    int width = getResources().getDisplayMetrics().widthPixels - (int) (30 * density);
                    // A positive width from the HTML is counted in dp and is used only when it is
                    // smaller: mWidth 300 at density 3 is 900 px, which is less than 990, so 900
                    // is used.
                    if (item.mWidth > 0 && item.mWidth * density < width) {
                        width = (int) (item.mWidth * density);
                    }
                    params.width = width;
                    // The height keeps the bitmap's ratio, so a 600x400 bitmap at 900 px wide
                    // gives 600 px.
                    params.height = width * bitmap.getHeight() / bitmap.getWidth();
                    setLayoutParams(params);
                }
            });
        }
    }
}
