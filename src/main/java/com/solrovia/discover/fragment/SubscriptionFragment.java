/*
 * Shows the followed accounts' article cards in a pull-down list. onCreateView inflates the layout
 * once, reuses it afterwards, and hands the list view and the URL argument to a CardAdapter. The
 * adapter loads pages through DiscoverRequestor with the signed-in account and a paging cursor.
 * Each response is parsed into an ArticleCardListBean; its cursor is kept for the next page and
 * its cards go to onDataLoaded. Rows are built by SubscriptionNewsCreator.
 */
package com.solrovia.discover.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.base.BaseListAdapter;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.ArticleCardBean;
import com.solrovia.discover.bean.ArticleCardListBean;
import com.solrovia.discover.creator.SubscriptionNewsCreator;
import com.solrovia.discover.request.DiscoverRequestor;

import java.util.HashMap;
import java.util.Map;

/** The subscriptions channel of the Discover tab: cards of the followed accounts' newest articles (argument URL). */
public class SubscriptionFragment extends BaseFragment {
    private View rootView;
    private NewPullDownListView pullDownListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover, container, false);
            pullDownListView = (NewPullDownListView) rootView.findViewById(R.id.pulllistview);
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            listView.setDivider(null);
            // Nothing here keeps the adapter; the list view and URL are handed to its constructor.
            new CardAdapter(getActivity(), listView, getArguments() == null ? null : getArguments().getString("URL"));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (pullDownListView != null) {
            // Does nothing before the view exists.
            pullDownListView.startRefresh();
        }
    }

    private static class CardAdapter extends BaseListAdapter<ArticleCardBean, Object> {
        private final SubscriptionNewsCreator creator = new SubscriptionNewsCreator();
        /**
         * The cursor returned by the last response, sent with each later page request.
         */
        private String callback = "";

        CardAdapter(Context context, ListView listView, String url) {
            super(context, listView, url);
        }

        @Override
        protected void loadData(String url) {
            super.loadData(url);
            // Read once per request, so the response is applied as a first or later page to match
            // what was asked for.
            final boolean first = pageIndex == 0;
            Map<String, Object> params = new HashMap<>();
            params.put("account", AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account");
            // The first page always sends an empty cursor, which restarts paging; later pages send
            // the stored one.
            params.put("callback", first ? "" : callback);
            new DiscoverRequestor(context, url, params).execute(new Requestor.RequestCallback() {
                @Override
                public void onSuccess(Requestor requestor, String message) {
                    ArticleCardListBean page = new ArticleCardListBean();
                    try {
                        // A parse failure is only printed, and the bean's callback and cards are
                        // still used as the parse left them.
                        page.initDataFromJson(((DiscoverRequestor) requestor).getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback = page.callback;
                    // TextUtils.isEmpty treats null and an empty string alike, so either cursor
                    // makes the second argument true.
                    onDataLoaded(page.mSubArticleCardBeans, TextUtils.isEmpty(callback), 0, first);
                }

                @Override
                public void onFailure(Requestor requestor, int code, String message) {
                    // A failure is reported through onLoadFailed only, and the stored cursor is
                    // left unchanged.
                    onLoadFailed();
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is built by the creator from the recycled view, so the holder hooks below
            // return null and bindView does nothing.
            return creator.createView(context, ImageLoader.getInstance(), getItem(position), convertView, parent);
        }

        @Override
        protected View getItemView(Object data) {
            return null;
        }

        @Override
        protected View createItemView(int position) {
            return null;
        }

        @Override
        protected Object createViewHolder(View view) {
            return null;
        }

        @Override
        protected void bindView(Object holder, ArticleCardBean data, int position) {
        }
    }
}
