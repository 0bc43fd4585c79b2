package com.solrovia.cardsmodule.card;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;

/** Cards of any other showtype: the app icon before its name. */
public class DefaultCardView extends CardView {
	public DefaultCardView(Context context, CardViewListener listener, CardGroup group) {
		super(context, listener, group);
	}

	@Override
	protected void bindRow(LinearLayout row, AppInfo app) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context.getApplicationContext()).load(app.iconUrl).into(image);
		row.addView(image, new LinearLayout.LayoutParams(96, 96));
	}
}
