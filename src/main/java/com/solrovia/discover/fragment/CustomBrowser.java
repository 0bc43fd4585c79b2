/*
 * Shows a web page inside a pull-to-refresh frame. The first onCreateView builds the frame and the
 * web view and loads the URL argument; later calls reuse the same frame. Both getters return null
 * before the first onCreateView.
 */
package com.solrovia.discover.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.commonlib.ui.pulltorefresh.PtrClassicFrameLayout;
import com.solrovia.commonlib.webivew.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** A web page channel of the Discover tab (argument URL), reloaded by pulling it down. */
public class CustomBrowser extends Fragment {
    private X5WebView webView;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused frame is detached from its old container
        // before it is returned.
        if (refreshLayout == null) {
            refreshLayout = new PtrClassicFrameLayout(getActivity());
            webView = new X5WebView(getActivity());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link loads in this same view, and returning true keeps the default
                    // handling from also acting on it.
                    view.loadUrl(url);
                    return true;
                }
            });
            refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Loaded only once; a reused view keeps its current page.
            if (getArguments() != null && getArguments().getString("URL") != null) {
                webView.loadUrl(getArguments().getString("URL"));
            }
        } else if (refreshLayout.getParent() != null) {
            ((ViewGroup) refreshLayout.getParent()).removeView(refreshLayout);
        }
        return refreshLayout;
    }

    public X5WebView getWebView() {
        return webView;
    }

    public PtrClassicFrameLayout getRefreshLayout() {
        return refreshLayout;
    }
}
