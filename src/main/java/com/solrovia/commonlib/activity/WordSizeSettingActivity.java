/*
 * Builds the font-size screen in code as a radio group of four labelled choices, checked from the
 * WORD_SIZE_SELECT preference (default 1, the second choice); picking one stores its index and
 * fires WORD_SIZE_CHANGE carrying the matching scale.
 */
package com.solrovia.commonlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.PreferenceUtil;

/** Article font size: the choice (0..3) goes to pref WORD_SIZE_SELECT and out as WORD_SIZE_CHANGE with extra fontScale. */
public class WordSizeSettingActivity extends BaseActivity {
	private static final int[] LABELS = {R.string.small, R.string.middle, R.string.large, R.string.super_large};
	/**
	 * Indexed in step with LABELS, so one index picks both the label shown and the scale sent,
	 * e.g. index 2 sends 1.15.
	 */
	private static final float[] SCALES = {0.85f, 1.0f, 1.15f, 1.3f};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad * 2, pad, pad);
		TextView title = new TextView(this);
		title.setText(R.string.word_size_select);
		title.setTextSize(18);
		root.addView(title);
		RadioGroup group = new RadioGroup(this);
		int selected = PreferenceUtil.getInt(this, "WORD_SIZE_SELECT", 1);
		for (int i = 0; i < LABELS.length; i++) {
			RadioButton button = new RadioButton(this);
			// Ids are index + 1 and the listener subtracts 1 again, so button id 3 maps to index 2
			// and scale 1.15.
			button.setId(i + 1);
			button.setText(LABELS[i]);
			button.setPadding(pad, pad / 2, pad, pad / 2);
			group.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// A stored index outside 0..3 leaves no button checked rather than failing.
		if (selected >= 0 && selected < LABELS.length) {
			// Checked before the listener is attached below, so restoring the saved choice does
			// not store it or fire the event again.
			group.check(selected + 1);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				select(checkedId - 1);
			}
		});
		root.addView(group);
		setContentView(root);
	}

	private void select(int size) {
		PreferenceUtil.putInt(this, "WORD_SIZE_SELECT", size);
		Intent intent = new Intent();
		intent.putExtra("fontScale", SCALES[size]);
		EventBus.fireEvent(AppEvent.WORD_SIZE_CHANGE, intent);
	}
}
