/*
 * Holds one article block's kind, content and sizes as public fields; the thumbnail getters fall
 * back to fixed defaults, and the thumbnail height keeps the image's aspect ratio when its full
 * size is known.
 */
package com.solrovia.commonlib.ui.justifytext;

import java.util.ArrayList;
import java.util.List;

/** One block of an article: paragraph, image, app icon, list or summary. */
public class JustifyItem {
    private static final int DEFAULT_THUMB_WIDTH = 200;
    private static final int DEFAULT_THUMB_HEIGHT = 150;

    public int type;
    public CharSequence content;
    public String mDataType = "";
    public int mWidth;
    public int mHeight;
    public int mThumbWidth;
    public int mThumbHeight;
    public String mClickUrl;
    public int liStartSerialnumber = 1;
    private final List<String> liLayoutList = new ArrayList<String>();

    public JustifyItem(int type) {
        this.type = type;
    }

    public List<String> getLiLayoutList() {
        return liLayoutList;
    }

    public int getThumbwidth() {
        return mThumbWidth > 0 ? mThumbWidth : DEFAULT_THUMB_WIDTH;
    }

    public int getThumbheight() {
        if (mThumbHeight > 0) {
            return mThumbHeight;
        }
        if (mWidth > 0 && mHeight > 0) {
            // Scales the known aspect ratio to the thumbnail width: a 400x300 image with no thumb
            // sizes gives 200 * 300 / 400 = 150, and integer division rounds down.
            return getThumbwidth() * mHeight / mWidth;
        }
        return DEFAULT_THUMB_HEIGHT;
    }
}
