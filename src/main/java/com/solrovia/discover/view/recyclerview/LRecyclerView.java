/*
 * Watches scrolling and, when the last adapter position comes into view, marks itself loading,
 * shows a loading footer and calls onLoadMore once. Further loads wait until setNoMore ends the
 * current one, which either reopens paging or stops it and can show an end-of-list line. Scroll
 * events are also forwarded to an optional ScrollListener. The footer is a TextView built here and
 * handed to an LRecyclerAdapter in setAdapter.
 */
package com.solrovia.discover.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.discover.R;
import com.solrovia.discover.view.recyclerview.listener.ScrollListener;

/** A RecyclerView that asks for the next page when scrolled to its end and shows a loading / no-more footer. */
public class LRecyclerView extends RecyclerView {
	private final TextView footer;
	private RefreshLoadListener loadListener;
	private ScrollListener scrollListener;
	private boolean pullRefreshEnabled = true;
	/**
	 * True from an onLoadMore call until setNoMore; while it is true, no other load starts.
	 */
	private boolean loading;
	private boolean noMore;

	/** Told to load the next page, to refresh, or that paging was reset. */
	public interface RefreshLoadListener {
		void onLoadMore();

		void onRefresh();

		void onReset();
	}

	public LRecyclerView(Context context) {
		this(context, null);
	}

	public LRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Hidden until a load starts or setNoMore shows it.
		footer.setVisibility(View.GONE);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(newState);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (scrollListener != null) {
					scrollListener.onScrolled(dx, dy);
				}
				// Requires a LinearLayoutManager and a non-empty adapter. Under an
				// LRecyclerAdapter the last position is the footer slot, so with 20 rows and no
				// headers the trigger is position 20.
				if (!loading && !noMore && loadListener != null && getLayoutManager() instanceof LinearLayoutManager
						&& getAdapter() != null && getAdapter().getItemCount() > 0
						&& ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
					loading = true;
					footer.setText(R.string.discover_loading);
					footer.setVisibility(View.VISIBLE);
					loadListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Only an LRecyclerAdapter receives the footer; other adapters get no footer row.
		if (adapter instanceof LRecyclerAdapter) {
			((LRecyclerAdapter) adapter).setFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnLoadMoreListener(RefreshLoadListener listener) {
		loadListener = listener;
	}

	/** Ends a page load: noMore stops further loading; showFooter then shows the end-of-list line. */
	public void setNoMore(boolean noMore, boolean showFooter) {
		this.noMore = noMore;
		// Every page load must end here, even with noMore false, or no further page is asked for.
		loading = false;
		footer.setText(R.string.discover_no_more);
		// With noMore false the footer is hidden, so setNoMore(false, true) only reopens paging.
		footer.setVisibility(noMore && showFooter ? View.VISIBLE : View.GONE);
	}
}
