/*
 * Puts the app's summary in a text view with weight 1, so the summary and the name split the row's
 * free width equally, and no image is loaded.
 */
package com.solrovia.cardsmodule.card;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;

/** Showtype 4 cards: text only, the app's summary before its name. */
public class TextCardView extends CardView {
	public TextCardView(Context context, CardViewListener listener, CardGroup group) {
		super(context, listener, group);
	}

	@Override
	protected void bindRow(LinearLayout row, AppInfo app) {
		TextView summary = new TextView(context);
		summary.setText(app.summary);
		row.addView(summary, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
