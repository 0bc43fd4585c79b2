package com.solrovia.discover.remote;

import com.solrovia.discover.bean.NewsBean;

/**
 * Told when the user dislikes a feed item.
 */
public interface ObjectCallback {
    void onDislike(NewsBean bean);
}
