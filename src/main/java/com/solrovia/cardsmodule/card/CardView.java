/*
 * Builds a card from a CardGroup: the title view is the header, and initView lays out one row per
 * app with a view from the subclass, the name and a StatusButton. A card with no apps tells the
 * listener it was removed. Otherwise it subscribes to the download and install events and hands
 * its content to the listener. Events update the buttons found by package name until destroy
 * unsubscribes.
 */
package com.solrovia.cardsmodule.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;
import com.solrovia.cardsmodule.request.DownloadButtonHelper;
import com.solrovia.cardsmodule.widget.StatusButton;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;

import java.util.HashMap;
import java.util.Map;

/** A card of recommended apps: a title (the sticky header) and one row with a download button per app. */
public abstract class CardView implements EventListener {
	/**
	 * Download-state events carry AppInfo extras keyed by package name; install and uninstall
	 * events carry a packageName extra.
	 */
	private static final AppEvent[] EVENTS = {AppEvent.BUTTON_WATIING, AppEvent.CONNECTING_STATE,
			AppEvent.BUTTON_DOWNLOADING_STATE, AppEvent.BUTTON_INSTALL_STATE, AppEvent.BUTTON_ERROR,
			AppEvent.BUTTON_PAUSE, AppEvent.EVENT_TYPE_INSTALL, AppEvent.EVENT_TYPE_UNINSTALL};

	public interface CardViewListener {
		void addView(View layout);

		void onCardLoaded(CardView cardView);

		void onCardRemoved(CardGroup card);
	}

	public CardGroup cardGroup;
	public int position;
	protected final Context context;
	private final CardViewListener listener;
	private final CardGroup group;
	private final TextView titleView;
	private LinearLayout content;
	/**
	 * Keyed by package name, so two apps with the same package share one entry, and the later
	 * button wins.
	 */
	private final Map<String, StatusButton> buttons = new HashMap<>();

	public CardView(Context context, CardViewListener listener, CardGroup group) {
		this.context = context;
		this.listener = listener;
		this.group = group;
		titleView = new TextView(context);
		titleView.setPadding(24, 12, 24, 12);
		titleView.setText(group.name);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void initView() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// bindRow runs first, so the subclass's view comes before the name and the button.
		for (final AppInfo app : group.getmSoftBean()) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(24, 8, 24, 8);
			bindRow(row, app);
			TextView name = new TextView(context);
			name.setText(app.name);
			// Zero width with weight 1 gives the name the space left between the leading view and
			// the button.
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			final StatusButton button = new StatusButton(context);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadButtonHelper.handleStatusClick(context, app, button);
				}
			});
			DownloadButtonHelper.showStatus(context, app, button);
			buttons.put(app.packageName, button);
			row.addView(button);
			content.addView(row);
			View divider = new View(context);
			divider.setBackgroundResource(R.color.common_list_view_divider);
			content.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Emptiness is judged by the map, which is filled only in the loop, so an empty app list
		// registers no events and hands no view to the listener.
		if (buttons.isEmpty()) {
			if (listener != null) {
				listener.onCardRemoved(group);
			}
			return;
		}
		// Only a card that will be shown registers; destroy must be called to undo it.
		for (AppEvent event : EVENTS) {
			EventBus.register(event, this);
		}
		if (listener != null) {
			listener.addView(content);
			listener.onCardLoaded(this);
		}
	}

	protected abstract void bindRow(LinearLayout row, AppInfo app);

	/** Adds a picture of the given width (96 px high) to the row. */
	protected void addImage(LinearLayout row, String url, int width) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context.getApplicationContext()).load(url).into(image);
		row.addView(image, new LinearLayout.LayoutParams(width, 96));
	}

	public View getView() {
		return content;
	}

	public View getTopView() {
		return titleView;
	}

	/**
	 * Hides or shows the rows while the header stays; before initView there is no content and the
	 * click does nothing.
	 */
	public void onTitleClick() {
		if (content != null) {
			content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onEvent(AppEvent event, Intent data) {
		for (AppInfo app : group.getmSoftBean()) {
			StatusButton button = buttons.get(app.packageName);
			if (event == AppEvent.EVENT_TYPE_INSTALL || event == AppEvent.EVENT_TYPE_UNINSTALL) {
				if (data != null && app.packageName.equals(data.getStringExtra("packageName"))) {
					DownloadButtonHelper.showStatus(context, app, button);
				}
			} else if (data != null && data.hasExtra(app.packageName)) {
				// The event's status and progress are copied into the app, so later redraws use
				// them.
				AppInfo changed = (AppInfo) data.getSerializableExtra(app.packageName);
				app.status = changed.status;
				app.progress = changed.progress;
				DownloadButtonHelper.applyStatusToButton(app, button, app.status);
			}
		}
	}

	public void destroy() {
		for (AppEvent event : EVENTS) {
			EventBus.unregister(event, this);
		}
		buttons.clear();
	}
}
