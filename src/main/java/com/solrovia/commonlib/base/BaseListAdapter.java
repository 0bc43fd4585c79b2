/*
 * Pages data into a ListView: the constructor that takes a URL binds the list and posts the first
 * load, and scrolling to the bottom asks for the next page. loadData marks a load in progress, and
 * it stays in progress until onDataLoaded or onLoadFailed clears it. onLoadStatusChanged keeps the
 * empty-list hint and the footer in step with the status. While the list is attached to a window
 * the adapter also listens for the night-mode event and redraws.
 */
package com.solrovia.commonlib.base;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;

import java.util.ArrayList;
import java.util.List;

/** A paged list adapter: loads its pages into the bound ListView and shows loading, empty, failed and end states. */
public abstract class BaseListAdapter<B, H> extends BaseAdapter implements AbsListView.OnScrollListener, EventListener {
	public static final int STATUS_LOADING = 0;
	public static final int STATUS_EMPTY = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_LOADED = 3;

	protected Context context;
	protected ListView mListView;
	protected List<B> dataList = new ArrayList<B>();
	protected String url;
	protected HintView emptyView;
	protected FooterLoader footerLoader;
	public StateListener stateListener;
	/**
	 * Pages received since the last refresh or reset; 0 means the first page has not arrived,
	 * which stops onScroll from loading.
	 */
	protected int pageIndex = 0;
	protected int itemCount = 0;
	/**
	 * Copied from isLastPage; while true startLoad does nothing and the footer shows the end text.
	 */
	protected boolean loadFinished = false;
	/**
	 * True only while the list flings; when the fling stops the rows are redrawn.
	 */
	protected boolean isBusy = false;
	/**
	 * Keeps startLoad from starting a second load; set in loadData and cleared by onDataLoaded or
	 * onLoadFailed.
	 */
	private boolean loading = false;
	private int status = STATUS_LOADING;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public BaseListAdapter(Context context, ListView listView, String url) {
		this.context = context;
		this.url = url;
		bindListView(listView);
		// Posted rather than run now so the subclass constructor has finished before the first
		// load; skipped if a load started or rows arrived in the meantime.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (pageIndex == 0 && !loading && dataList.isEmpty()) {
					startLoad();
				}
			}
		});
	}

	public void bindListView(ListView listView) {
		mListView = listView;
		footerLoader = new FooterLoader(context);
		footerLoader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerLoader.state == FooterLoader.STATE_FAILED) {
					startLoad();
				}
			}
		});
		// Added before setAdapter, the order older ListView versions require for footers; the
		// footer handles its own click to retry.
		listView.addFooterView(footerLoader, null, false);
		emptyView = new HintView(context);
		emptyView.setStatus(status);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status == STATUS_FAILED) {
					refresh();
				}
			}
		});
		// The hint is added as a full-size sibling in the list's parent and only then made the
		// empty view; with no ViewGroup parent there is no hint.
		if (listView.getParent() instanceof ViewGroup) {
			((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listView.setEmptyView(emptyView);
		}
		listView.setOnScrollListener(this);
		listView.setAdapter(this);
		listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				addSystemEvent();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				removeSystemEvent();
			}
		});
		// A list that is already attached gets no attach callback for this attachment, so the
		// registration is done here.
		if (listView.getWindowToken() != null) {
			addSystemEvent();
		}
	}

	protected abstract View getItemView(Object data);

	protected abstract View createItemView(int position);

	protected abstract H createViewHolder(View view);

	protected abstract void bindView(H holder, B data, int position);

	protected void bindItemIdle(H holder, B data, int position) {
	}

	protected void bindItemBusy(H holder, B data, int position) {
	}

	protected void onDataItemClick(View view, int position) {
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public B getItem(int position) {
		return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void startLoad() {
		if (loading || loadFinished) {
			return;
		}
		loadData(url);
	}

	protected void loadData(String url) {
		loading = true;
		onLoadStatusChanged(STATUS_LOADING);
	}

	/**
	 * A refresh clears the old rows first; a null list counts as an empty page and still advances
	 * pageIndex. Example: 20 rows after a refresh with isLastPage false give pageIndex 1,
	 * itemCount 20 and a hidden footer.
	 */
	protected void onDataLoaded(List<B> list, boolean isLastPage, int reserved, boolean isRefresh) {
		loading = false;
		if (isRefresh) {
			dataList.clear();
		}
		if (list != null) {
			dataList.addAll(list);
		}
		pageIndex++;
		itemCount = dataList.size();
		loadFinished = isLastPage;
		notifyDataSetChanged();
		onLoadStatusChanged(dataList.isEmpty() ? STATUS_EMPTY : STATUS_LOADED);
	}

	protected void onLoadFailed() {
		loading = false;
		notifyDataSetChanged();
		onLoadStatusChanged(STATUS_FAILED);
	}

	protected void onLoadStatusChanged(int status) {
		this.status = status;
		if (emptyView != null) {
			emptyView.setStatus(status);
		}
		if (footerLoader != null) {
			// With no rows the footer stays hidden and the hint speaks instead; with rows the
			// footer follows the status and shows the end text only after the last page.
			if (dataList.isEmpty()) {
				footerLoader.setState(FooterLoader.STATE_HIDDEN);
			} else if (status == STATUS_LOADING) {
				footerLoader.setState(FooterLoader.STATE_LOADING);
			} else if (status == STATUS_FAILED) {
				footerLoader.setState(FooterLoader.STATE_FAILED);
			} else {
				footerLoader.setState(loadFinished ? FooterLoader.STATE_END : FooterLoader.STATE_HIDDEN);
			}
		}
	}

	/**
	 * Unlike startLoad it skips the loading and loadFinished checks, and the old rows stay on
	 * screen until onDataLoaded with isRefresh clears them.
	 */
	protected void refresh() {
		pageIndex = 0;
		itemCount = 0;
		loadFinished = false;
		loadData(url);
	}

	/**
	 * Clears rows and paging without starting a load or updating the hint and footer.
	 */
	public void reset() {
		dataList.clear();
		pageIndex = 0;
		itemCount = 0;
		loadFinished = false;
		loading = false;
		notifyDataSetChanged();
	}

	/** Reloads the list's BaseListAdapter from its first page; done runs once its rows have changed, or at once without one. */
	public static void pullRefresh(ListView listView, final Runnable done) {
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		// A list with headers or footers, such as bindListView's footer, wraps its adapter, so it
		// is unwrapped first.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// done is required here: it runs at once when the list holds no BaseListAdapter.
		if (!(adapter instanceof BaseListAdapter)) {
			done.run();
			return;
		}
		final BaseListAdapter<?, ?> list = (BaseListAdapter<?, ?>) adapter;
		// The observer removes itself on the first change, so done runs once, on the next
		// notifyDataSetChanged, which onDataLoaded and onLoadFailed both make.
		list.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				list.unregisterDataSetObserver(this);
				done.run();
			}
		});
		list.refresh();
	}

	protected void addSystemEvent() {
		EventBus.register(AppEvent.NIGHT_MODE, this);
	}

	protected void removeSystemEvent() {
		EventBus.unregister(AppEvent.NIGHT_MODE, this);
	}

	@Override
	public void onEvent(AppEvent event, Intent data) {
		if (event == AppEvent.NIGHT_MODE) {
			if (emptyView != null) {
				emptyView.setStatus(status);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean wasBusy = isBusy;
		// Entering or leaving any other scroll state counts as not busy.
		isBusy = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
		if (wasBusy && !isBusy) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads once the last row is visible; totalItemCount includes the footer, e.g. first 5
		// plus 10 visible against 15 in all starts a load. pageIndex 0 leaves the first page to
		// the constructor's post or refresh.
		if (pageIndex > 0 && !dataList.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoad();
		}
	}

	/** Told when the list has nothing to show. */
	public interface StateListener {
		void onError();
	}

	/** The text shown in place of an empty list. */
	public static class HintView extends TextView {
		public HintView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextColor(Color.GRAY);
			setTextSize(15);
		}

		public void setStatus(int status) {
			if (status == STATUS_LOADING) {
				setText(R.string.list_loading);
			} else if (status == STATUS_FAILED) {
				setText(R.string.list_failed);
			} else {
				setText(R.string.list_empty);
			}
		}

		public void setHintText(String text) {
			setText(text);
		}
	}

	/** The list footer: loading, failed (tap to retry), end of list, or nothing. */
	public static class FooterLoader extends FrameLayout {
		public static final int STATE_LOADING = 0;
		public static final int STATE_END = 1;
		public static final int STATE_FAILED = 2;
		public static final int STATE_HIDDEN = 3;
		/**
		 * Package-visible so the footer click handler can check for the failed state before
		 * retrying.
		 */
		int state = STATE_HIDDEN;
		private final TextView textView;

		public FooterLoader(Context context) {
			super(context);
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.GRAY);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, pad, 0, pad);
			addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setState(STATE_HIDDEN);
		}

		public void setState(int state) {
			this.state = state;
			textView.setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
			if (state == STATE_LOADING) {
				textView.setText(R.string.list_loading);
			} else if (state == STATE_END) {
				textView.setText(R.string.list_end);
			} else if (state == STATE_FAILED) {
				textView.setText(R.string.list_failed);
			}
		}
	}
}
