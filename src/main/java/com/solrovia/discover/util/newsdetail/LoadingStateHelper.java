/*
 * Rebuilds the content of a RelativeLayout to show a loading spinner, a failure text with a retry
 * button, an empty-result text, or nothing, chosen by an int state. Each setState call clears the
 * container first, so states never stack. The retry button reaches the page through the
 * RetryListener.
 */
package com.solrovia.discover.util.newsdetail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.discover.R;

/** Fills a page's loading area: 0 loading, 1 failed with a retry button, 2 nothing to show, 3 hidden. */
public class LoadingStateHelper {
	/**
	 * The constants are private, so callers pass the bare numbers 0 to 3.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_FAILED = 1;
	private static final int STATE_EMPTY = 2;
	private static final int STATE_DONE = 3;

	private final Context context;
	private RetryListener retryListener;

	/** Told when the retry button of the failed state is tapped. */
	public interface RetryListener {
		void retryLoad();
	}

	public LoadingStateHelper(Context context) {
		this.context = context;
	}

	public void setRetryListener(RetryListener listener) {
		retryListener = listener;
	}

	public void setState(RelativeLayout container, int state) {
		// Because the container is cleared first, calling setState(c, 0) twice still shows a
		// single spinner.
		container.removeAllViews();
		if (state == STATE_DONE) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		if (state == STATE_LOADING) {
			box.addView(new ProgressBar(context));
		} else {
			TextView text = new TextView(context);
			// Any state other than 0, 1 or 3, such as 5, lands here and shows the empty-result
			// text without a retry button.
			text.setText(state == STATE_FAILED ? R.string.blank_page_connet_network_fail_msg : R.string.blank_page_connet_network_null_msg);
			box.addView(text);
			if (state == STATE_FAILED) {
				Button retry = new Button(context);
				retry.setText(R.string.discover_retry);
				retry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at tap time, so a listener set after setState still
						// gets the tap.
						if (retryListener != null) {
							retryListener.retryLoad();
						}
					}
				});
				box.addView(retry);
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT is a RelativeLayout rule, which is why the container must be a
		// RelativeLayout.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(box, params);
	}
}
