package com.solrovia.cardsmodule.card;

import android.content.Context;
import android.widget.LinearLayout;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;

/** Cards of any other showtype: the app icon before its name. */
public class DefaultCardView extends CardView {
	public DefaultCardView(Context context, CardViewListener listener, CardGroup group) {
		super(context, listener, group);
	}

	@Override
	protected void bindRow(LinearLayout row, AppInfo app) {
		addImage(row, app.iconUrl, 96);
	}
}
