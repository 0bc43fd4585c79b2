/*
 * Fills each row's leading slot with the app's imageUrl picture, 192 by 96 px, twice the width of
 * the default icon.
 */
package com.solrovia.cardsmodule.card;

import android.content.Context;
import android.widget.LinearLayout;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;

/** Showtype 3 cards: the app's picture before its name. */
public class ImageCardView extends CardView {
	public ImageCardView(Context context, CardViewListener listener, CardGroup group) {
		super(context, listener, group);
	}

	@Override
	protected void bindRow(LinearLayout row, AppInfo app) {
		addImage(row, app.imageUrl, 192);
	}
}
