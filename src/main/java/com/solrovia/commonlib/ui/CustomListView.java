package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A ListView that reports each scroll of its rows to a listener. */
public class CustomListView extends ListView {
	private OnScrollChangeListener scrollChangeListener;

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/** Told when the list's rows have moved. */
	public interface OnScrollChangeListener {
		void onScrollChanged(View listView, int x, int y, int oldx, int oldy);
	}
}
