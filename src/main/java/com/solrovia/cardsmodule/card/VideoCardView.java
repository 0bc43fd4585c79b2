/*
 * Fills each row's leading slot with the app's imageUrl picture, 288 by 96 px, wider than the
 * image card's.
 */
package com.solrovia.cardsmodule.card;

import android.content.Context;
import android.widget.LinearLayout;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;

/** Showtype 7 cards: the app's wide preview picture before its name. */
public class VideoCardView extends CardView {
	public VideoCardView(Context context, CardViewListener listener, CardGroup group) {
		super(context, listener, group);
	}

	@Override
	protected void bindRow(LinearLayout row, AppInfo app) {
		addImage(row, app.imageUrl, 288);
	}
}
