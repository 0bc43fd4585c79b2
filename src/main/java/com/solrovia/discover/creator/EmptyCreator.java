/*
 * Builds an empty list row: it inflates R.layout.common_item_empty and binds nothing, so whatever
 * data object is passed leaves the row unchanged.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.discover.R;

public class EmptyCreator extends NewsItemCreator
{
	private static final String TAG = "CreatorEmpty";

	public EmptyCreator()
	{
		super(R.layout.common_item_empty);
	}

	@Override
	protected ViewHolder createViewHolder(Context context, View v)
	{
		return new EmptyHolder();
	}

	@Override
	protected void bindViewHolder(ViewHolder viewHolder, Object object, ImageLoader imageLoader, Context context)
	{
	}

	/**
	 * Holds no views, because binding has nothing to set.
	 */
	public static class EmptyHolder implements ViewHolder
	{
	}
}
