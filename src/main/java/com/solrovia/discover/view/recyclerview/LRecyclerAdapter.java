/*
 * Presents an inner adapter's rows shifted down by the number of header views, with a footer slot
 * after them once setFooterView has supplied one. Positions are mapped in both directions. The
 * inner adapter's change notices are offset by the header count, and header and footer positions
 * get negative view types that onCreateViewHolder turns back into views. Header and footer views
 * sit in holders that are never bound.
 */
package com.solrovia.discover.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Wraps a list adapter with header views above its rows and the LRecyclerView's footer below. */
public class LRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_FOOTER = -1000;
	/** The first header's view type; the others count down from it, past those of headers cleared before. */
	private static final int TYPE_HEADER_BASE = -1001;
	/**
	 * The inner adapter's view types must stay above -1000, because -1000 is read as the footer
	 * and anything lower as a header.
	 */
	private final RecyclerView.Adapter inner;
	private final List<View> headers = new ArrayList<>();
	private int clearedHeaders;
	private View footer;

	public LRecyclerAdapter(RecyclerView.Adapter inner) {
		this.inner = inner;
		// Every notice is moved down by the header count; with two headers, an insert at inner
		// position 0 is reported at position 2.
		inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(headers.size() + positionStart, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(headers.size() + positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(headers.size() + positionStart, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyItemMoved(headers.size() + fromPosition, headers.size() + toPosition);
			}
		});
	}

	public void addHeaderView(View header) {
		headers.add(header);
		notifyDataSetChanged();
	}

	public void clearHeaderViews() {
		// Raising the offset gives later headers view types never used before. The RecyclerView's
		// pool then cannot hand back a holder built for a cleared header.
		clearedHeaders += headers.size();
		headers.clear();
		notifyDataSetChanged();
	}

	public int getHeaderViewsCount() {
		return headers.size();
	}

	public RecyclerView.Adapter getInnerAdapter() {
		return inner;
	}

	void setFooterView(View footer) {
		this.footer = footer;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return headers.size() + inner.getItemCount() + (footer == null ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headers.size()) {
			// With two headers cleared before, position 1 gets -1001 - 2 - 1 = -1004.
			return TYPE_HEADER_BASE - clearedHeaders - position;
		}
		int innerPosition = position - headers.size();
		if (innerPosition >= inner.getItemCount()) {
			return TYPE_FOOTER;
		}
		return inner.getItemViewType(innerPosition);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			return new FixedHolder(footer);
		}
		if (viewType <= TYPE_HEADER_BASE) {
			// Reverses the mapping: -1001 - 2 - (-1004) = 1, the index in the header list.
			return new FixedHolder(headers.get(TYPE_HEADER_BASE - clearedHeaders - viewType));
		}
		return inner.onCreateViewHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header and footer holders have nothing to bind.
		if (!(holder instanceof FixedHolder)) {
			inner.onBindViewHolder(holder, position - headers.size());
		}
	}

	private static class FixedHolder extends RecyclerView.ViewHolder {
		FixedHolder(View view) {
			super(view);
			// A view can have only one parent, so it is detached from any earlier holder's list
			// before being wrapped again.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}
}
