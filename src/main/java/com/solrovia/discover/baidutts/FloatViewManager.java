/*
 * Keeps a floating TextView in the bottom-right corner of an activity's content view that toggles
 * the shared read-aloud state: a tap stops reading when it is on and otherwise starts it from the
 * first row. update() sets the text and visibility from the attached, hidden, per-tab and expanded
 * flags together with the reading status. While attached, the button listens for the play-state
 * event, so it also follows reading started or stopped elsewhere.
 */
package com.solrovia.discover.baidutts;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.discover.R;

/** The floating read-aloud button over the main screen: starts and stops reading the shown list. */
public class FloatViewManager implements EventListener {
	private final Activity activity;
	private final TextView floatView;
	private boolean attached;
	private boolean hidden;
	private boolean visibleForTab = true;
	private boolean expanded = true;

	public FloatViewManager(Activity activity) {
		this.activity = activity;
		floatView = new TextView(activity);
		// 10dp of padding converted to pixels, e.g. 20 px at density 2.0.
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		floatView.setPadding(pad, pad, pad, pad);
		floatView.setBackgroundColor(activity.getResources().getColor(R.color.tag_default_bg));
		floatView.setTextColor(activity.getResources().getColor(R.color.common_white));
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaiduTtsManager tts = BaiduTtsManager.getInstance();
				if (tts.getReadingInfo().getStatus() == 1) {
					tts.stop();
				} else {
					// Starts at row 0 of whichever play list was set last.
					tts.startReading(0);
				}
				update();
			}
		});
	}

	public void attach() {
		// The flag prevents a second add and a double registration; every attach call still clears
		// hidden.
		if (!attached) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
			// 80dp above the bottom edge, e.g. 240 px at density 3.0.
			params.bottomMargin = (int) (80 * activity.getResources().getDisplayMetrics().density);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, params);
			EventBus.register(AppEvent.BAIDUTTS_PLAY_STATE, this);
			attached = true;
		}
		hidden = false;
		update();
	}

	public void detach() {
		if (attached) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
			EventBus.unregister(AppEvent.BAIDUTTS_PLAY_STATE, this);
			attached = false;
		}
	}

	public void hide() {
		hidden = true;
		update();
	}

	public void expand() {
		expanded = true;
		update();
	}

	public void shrink() {
		expanded = false;
		update();
	}

	public void setVisibleForTab(boolean visible) {
		visibleForTab = visible;
		update();
	}

	public void refreshPosition() {
		if (attached) {
			floatView.bringToFront();
		}
		update();
	}

	private void update() {
		boolean reading = BaiduTtsManager.getInstance().getReadingInfo().getStatus() == 1;
		// When shrunk, the short label is shown whatever the state; when expanded, it shows stop
		// while reading and read otherwise.
		floatView.setText(!expanded ? R.string.tts_short : reading ? R.string.tts_stop : R.string.tts_read);
		// The button is visible only when it is attached, not hidden and allowed for the current
		// tab.
		floatView.setVisibility(attached && !hidden && visibleForTab ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onEvent(AppEvent event, Intent data) {
		update();
	}
}
