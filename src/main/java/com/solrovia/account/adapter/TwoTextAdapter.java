/*
 * Base adapter that holds a list and a row layout with two TextView ids. Subclasses decide in bind
 * what each item shows in those two views. getView reuses a recycled row when it gets one and
 * calls bind for every position. The list is held by reference, so a subclass that changes items
 * has to call notifyDataSetChanged for the view to see the change.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list adapter over a list of items, each row a layout whose two text views show the item. */
public abstract class TwoTextAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final List<T> items;
	private final int layout;
	private final int first;
	private final int second;

	public TwoTextAdapter(Context context, List<T> items, int layout, int first, int second) {
		this.context = context;
		this.items = items;
		this.layout = layout;
		this.first = first;
		this.second = second;
	}

	protected abstract void bind(T item, TextView first, TextView second);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates with no parent; only rows not recycled are inflated.
			convertView = View.inflate(context, layout, null);
		}
		// The two views are looked up by id on each call, including for recycled rows.
		bind(items.get(position), (TextView) convertView.findViewById(first), (TextView) convertView.findViewById(second));
		return convertView;
	}
}
