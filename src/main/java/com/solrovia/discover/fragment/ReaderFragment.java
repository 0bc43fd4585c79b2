/*
 * Hosts the reader web view and keeps navigation state in statics shared by all instances.
 * onAttach makes the fragment the current one, which openBook uses, and tells a listening
 * activity. onDestroy clears it only if no other instance has taken over. pageDepth counts in-page
 * loads: each followed link and each book page loaded here adds one, and navigateBack takes one
 * off without going below 0.
 */
package com.solrovia.discover.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.changdu.zone.ndaction.NdActionHandler;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.webivew.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** The reader tab: the book store pages, navigated in place; "ndaction:" links go to the reader SDK. */
public class ReaderFragment extends BaseFragment {
    public static int currentPosition;
    public static int pageDepth;
    public static boolean needResetDepth;
    /**
     * Set on attach and read by the static openBook. It is null before any attach and after the
     * current one is destroyed.
     */
    private static ReaderFragment current;

    public boolean forceBack;
    protected X5WebView webView;

    /** Told which reader page is in front, so the host routes the back key to it. */
    public interface OnReaderSelectedListener {
        void setSelectedFragment(ReaderFragment fragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        current = this;
        if (activity instanceof OnReaderSelectedListener) {
            ((OnReaderSelectedListener) activity).setSelectedFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused; a reused view is removed from its old parent, since a view can
        // have only one.
        if (webView == null) {
            webView = new X5WebView(getActivity());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // ndaction links go to the handler and neither load a page nor change
                    // pageDepth.
                    if (url.startsWith("ndaction:")) {
                        NdActionHandler.create(getActivity()).handleUrl(null, url, null, null, true);
                    } else {
                        pageDepth++;
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        } else if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    /** Opens a book at a chapter; the reader SDK is asked first, else its page is shown here. */
    public static void openBook(String bookId, String chapterName, String readUrl, int from) {
        // Does nothing when no fragment is attached or there is no URL.
        if (current == null || readUrl == null) {
            return;
        }
        // The page loads here only when the handler returns false and a web view exists, and only
        // then does pageDepth grow.
        if (!NdActionHandler.create(current.getActivity()).handleUrl(null, readUrl, null, null, true) && current.webView != null) {
            pageDepth++;
            current.webView.loadUrl(readUrl);
        }
    }

    public void navigateBack(boolean byKey, String action) {
        forceBack = false;
        // pageDepth drops even when the web view cannot go back, so 2 becomes 1; at 0 it stays 0.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        if (pageDepth > 0) {
            pageDepth--;
        }
    }

    @Override
    public void onDestroy() {
        // Another instance may have attached since, and in that case it stays current.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
