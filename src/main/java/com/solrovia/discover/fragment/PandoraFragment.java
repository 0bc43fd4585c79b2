package com.solrovia.discover.fragment;

import com.solrovia.discover.baidutts.FloatViewManager;
import com.solrovia.resmodule.ApiUrls;

/** The reader tab of the main screen: the book store home, loaded when the tab is first shown. */
public class PandoraFragment extends ReaderFragment {
    private FloatViewManager floatViewManager;

    public void attachFloatView(FloatViewManager manager) {
        floatViewManager = manager;
        floatViewManager.setVisibleForTab(true);
    }

    public void loadPage() {
        if (webView != null) {
            pageDepth = 0;
            webView.loadUrl(ApiUrls.getBookStoreUrl());
        }
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }
}
