package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/** Fills the included title bar (layout common_title_bar): title text, and back finishes. */
public class TitleBarUtils {

	public static void setTitle(final Activity activity, String title) {
		((TextView) activity.findViewById(R.id.title_bar_title)).setText(title);
		activity.findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
