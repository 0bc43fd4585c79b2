package com.solrovia.account.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The spinner a list shows while it loads. */
public class LoadingViewProvider {
	private Context context;
	private View loadingView;

	public LoadingViewProvider(Context context) {
		this.context = context;
	}

	public View getLoadingView() {
		if (loadingView == null) {
			loadingView = new ProgressBar(context);
			loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		return loadingView;
	}

	/** State 0 shows the spinner; any other state hides it. */
	public void showLoading(FrameLayout container, int state) {
		getLoadingView().setVisibility(state == 0 ? View.VISIBLE : View.GONE);
	}
}
