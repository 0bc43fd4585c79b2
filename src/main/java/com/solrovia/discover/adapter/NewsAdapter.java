/*
 * Feeds one channel's ListView from paged server replies. loadData(url) asks for a page: the first
 * page uses an empty cursor and later pages use the nextCursor from the previous reply. Each reply
 * goes to onDataLoaded, where an empty cursor marks the end. Rows are drawn by one lazily made
 * ListCreator per view type, and the base class's holder methods are left returning null. The
 * static currentPlaceId records which channel is in front, so only that channel answers a
 * header-refresh tap, and dataChanged also passes the rows to the read-aloud callback.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.base.AbsListViewAdapter;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.baidutts.SpeechCallback;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsList;
import com.solrovia.discover.creator.CreatorFactory;
import com.solrovia.discover.creator.ListCreator;
import com.solrovia.discover.creator.NewsItemCreator;
import com.solrovia.discover.creator.VideoItemCreator;
import com.solrovia.discover.fragment.NewsFragment;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.remote.ObjectCallback;
import com.solrovia.discover.request.DiscoverRequestor;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.video.VideoController;

import java.util.List;

/** The news list of one channel: pages from the server, one creator per row kind, opens a row's article. */
public class NewsAdapter extends AbsListViewAdapter<NewsBean, Object> {
    /**
     * Static, so shared by every NewsAdapter: the place id of the adapter last constructed or
     * resumed.
     */
    public static int currentPlaceId;

    private final int placeId;
    private final SpeechCallback<NewsBean> speechCallback;
    private final VideoController videoController;
    /**
     * Indexed by getItemViewType; each slot is filled on first use by creatorFor and then reused
     * for every row of that type.
     */
    private final ListCreator[] creators = new ListCreator[CreatorFactory.VIEW_TYPE_COUNT];
    /**
     * Cursor for the next page from the last reply; empty means there are no more pages.
     */
    private String nextCursor = "";
    /**
     * While true, a failed load shows no toast; every reply, success or failure, clears it.
     */
    private boolean autoRefreshing;

    public NewsAdapter(NewsFragment fragment, Context context, ListView listView, String url, int placeId,
            SpeechCallback<NewsBean> speechCallback, VideoController videoController) {
        super(context, listView, url);
        this.placeId = placeId;
        this.speechCallback = speechCallback;
        this.videoController = videoController;
        // Constructing an adapter makes its channel the current one.
        currentPlaceId = placeId;
    }

    public void addHeaderView(View header) {
        mListView.addHeaderView(header, null, false);
    }

    /**
     * Shows an already obtained NewsList as a first page; its callback becomes the cursor, and an
     * empty one means there is nothing more to load.
     */
    public void setNewsList(NewsList list) {
        nextCursor = list.callback;
        onDataLoaded(list.mNewsBean, TextUtils.isEmpty(nextCursor), 0, true);
        dataChanged();
    }

    /** An automatic refresh fails without a message. */
    public void setAutoRefreshing(boolean autoRefreshing) {
        this.autoRefreshing = autoRefreshing;
    }

    public void autoRefresh() {
        // Set before refresh so that the failure callback already sees it.
        autoRefreshing = true;
        refresh();
    }

    public void loadData() {
        refresh();
    }

    public void resume() {
        // Called when the channel is back in front, so that header-refresh taps reach it again.
        currentPlaceId = placeId;
    }

    public void stop() {
        if (videoController != null) {
            videoController.stopPlay();
        }
    }

    public List<NewsBean> getData() {
        return dataList;
    }

    @Override
    protected void loadData(String url) {
        super.loadData(url);
        // pageIndex comes from the base class; at 0 the cursor is empty, which requestPage also
        // sends as load kind "1".
        final boolean first = pageIndex == 0;
        requestPage(first ? "" : nextCursor, new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                NewsList page = new NewsList();
                // Parse errors are only logged, and the page's fields are used below as they
                // stand.
                try {
                    page.initDataFromJson(((DiscoverRequestor) requestor).getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nextCursor = page.callback;
                autoRefreshing = false;
                List<NewsBean> items = page.mNewsBean;
                if (first && placeId > 0 && items != null) {
                    // a channel's refresh goes on top of what it showed before (search and other lists have place id 0)
                    items = NewsDataCache.getInstance().obtain(placeId).merge(items);
                    // the cursor counts the rows before the next page: the next page follows the merged list's oldest row
                    nextCursor = TextUtils.isEmpty(nextCursor) ? nextCursor : String.valueOf(items.size());
                }
                // E.g. if the merged list has 35 rows, nextCursor becomes "35" and paging goes on;
                // an empty server cursor stays empty, which tells onDataLoaded there is nothing
                // more.
                onDataLoaded(items, TextUtils.isEmpty(nextCursor), 0, first);
                dataChanged();
            }

            @Override
            public void onFailure(Requestor requestor, int code, String message) {
                // Only loads the user started show the server's message, and only when there is
                // one.
                if (!autoRefreshing && !TextUtils.isEmpty(message)) {
                    MessageUtils.showToast(context, message);
                }
                autoRefreshing = false;
                onLoadFailed();
            }
        });
    }

    /** Asks for the page after cursor ("" for the first); the reply's data is a NewsList. */
    protected void requestPage(String cursor, Requestor.RequestCallback callback) {
        // Signed-out users are sent as "no_account".
        String account = AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account";
        // The load kind is "1" for a first page (empty cursor) and "2" for later ones; the page
        // size is DiscoverManager.pageSize.
        DiscoverManager.fetchDiscoverData(context, account, placeId, cursor, DiscoverManager.pageSize, TextUtils.isEmpty(cursor) ? "1" : "2", callback);
    }

    @Override
    public int getViewTypeCount() {
        return CreatorFactory.VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with the same showType share a view type, and so share a creator and recycled
        // views.
        return CreatorFactory.viewTypeOf(dataList.get(position).showType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBean bean = dataList.get(position);
        // Because the creator is shared between rows, the row's position is set on it right before
        // each createView; video creators also get it through setPosition.
        ListCreator creator = creatorFor(getItemViewType(position), bean.showType);
        creator.setItemData(R.id.creator_tag_position, position);
        if (creator instanceof VideoItemCreator) {
            ((VideoItemCreator) creator).setPosition(position);
        }
        return creator.createView(context, ImageLoader.getInstance(), bean, convertView, parent);
    }

    /**
     * The holder methods return nothing and bindView does nothing, because getView draws every row
     * through a creator.
     */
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
    protected void bindView(Object holder, NewsBean data, int position) {
    }

    /**
     * The first row of a view type decides the creator, built from that row's showType. It is
     * attached to the list; a video creator gets the VideoController and a news creator gets a
     * dislike callback that removes the row.
     */
    private ListCreator creatorFor(int viewType, int showType) {
        if (creators[viewType] == null) {
            ListCreator creator = new CreatorFactory().createCreator(showType, true);
            creator.attachListView(mListView);
            if (creator instanceof VideoItemCreator) {
                ((VideoItemCreator) creator).setBinder(videoController);
            }
            if (creator instanceof NewsItemCreator) {
                ((NewsItemCreator) creator).setListener(new ObjectCallback() {
                    @Override
                    public void onDislike(NewsBean bean) {
                        removeNews(bean);
                    }
                });
            }
            creators[viewType] = creator;
        }
        return creators[viewType];
    }

    /**
     * Removes only the first row whose id matches and redraws; with no match the list is left
     * unchanged.
     */
    private void removeNews(NewsBean bean) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == bean.id) {
                dataList.remove(i);
                dataChanged();
                return;
            }
        }
    }

    @Override
    protected void onDataItemClick(View view, int position) {
        // In read-aloud mode a tap starts reading the whole list from that row instead of opening
        // it.
        if (BaiduTtsManager.isTtsMode) {
            BaiduTtsManager.getInstance().setPlayList(dataList);
            BaiduTtsManager.getInstance().startReading(position);
            return;
        }
        NewsBean bean = dataList.get(position);
        // The item is stored as read by its id before the page opens, and the list is redrawn
        // afterwards.
        PreferenceUtil.setRead(context, String.valueOf(bean.id), true);
        openNews(context, bean);
        notifyDataSetChanged();
    }

    /** Opens an item's page: the video play page for a video (type 3), else the article. */
    public static void openNews(Context context, NewsBean bean) {
        Intent intent = new Intent(context, bean.type == 3 ? VideoPlayPageActivity.class : NewsDetailPlusActivity.class);
        // Both pages receive the bean under the same EXTRA_NEWSBEAN key.
        intent.putExtra(NewsDetailPlusActivity.EXTRA_NEWSBEAN, bean);
        context.startActivity(intent);
    }

    /**
     * Every data change passes through here, so the read-aloud side gets the same rows as the
     * view.
     */
    private void dataChanged() {
        notifyDataSetChanged();
        if (speechCallback != null) {
            speechCallback.onDataChanged(dataList);
        }
    }

    @Override
    protected void addSystemEvent() {
        super.addSystemEvent();
        // removeSystemEvent undoes this registration next to the base class's own events.
        EventBus.register(AppEvent.HEADER_REFRESH_CLICK, this);
    }

    @Override
    protected void removeSystemEvent() {
        super.removeSystemEvent();
        EventBus.unregister(AppEvent.HEADER_REFRESH_CLICK, this);
    }

    @Override
    public void onEvent(AppEvent event, Intent data) {
        super.onEvent(event, data);
        // Every registered adapter receives the event, but only the channel in front scrolls to
        // the top and reloads.
        if (event == AppEvent.HEADER_REFRESH_CLICK && currentPlaceId == placeId) {
            mListView.setSelection(0);
            refresh();
        }
    }
}
