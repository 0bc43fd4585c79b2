package com.solrovia.discover.remote;

import com.solrovia.discover.bean.BookInfo;

/**
 * Receives a BookInfo as the result.
 */
public interface ObjectCallback {
    void onResult(BookInfo bookInfo);
}
