/*
 * Defines objects that build list row views from data with an ImageLoader, can be attached to a
 * ListView, take a category and per-index data, and hand binding to a pluggable ItemBinder.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public interface ListCreator {

	View createView(Context context, ImageLoader imageLoader, Object data, View convertView, ViewGroup parent);

	void attachListView(ListView listView);

	void setBinder(ItemBinder binder);

	void setCategory(String category);

	void setItemData(int index, Object data);

	Class<ItemBinder> getBinderClass(String binderName);

	public static interface ItemBinder {
		void bind(View view, Object data);
	}

}
