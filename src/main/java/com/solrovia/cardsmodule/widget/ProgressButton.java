/*
 * Adds to StatusButton public fields holding the drawables and text colours of each state. The
 * constructor applies only the download background.
 */
package com.solrovia.cardsmodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solrovia.cardsmodule.R;

/** Progress-bar style download button with the backgrounds and text colours of each state. */
public class ProgressButton extends StatusButton {
	public int downloadBackgroundRes = R.drawable.common_download_status_selector;
	public int doneBackgroundRes = R.drawable.common_download_install_seletor;
	public int installingBackgroundRes = R.drawable.common_download_install;
	/**
	 * ARGB ints with full alpha.
	 */
	public int normalTextColor = 0xff333333;
	public int progressTextColor = 0xff1b7a1b;
	public int installTextColor = 0xff1b5fa8;
	public int runTextColor = 0xff1b7a1b;
	public int installingTextColor = 0xff767676;

	public ProgressButton(Context context) {
		this(context, null);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(downloadBackgroundRes);
	}

	public void setProgressDecimal(Double progress) {
		// One decimal place, so a progress of 42.36 shows as 42.4%.
		setProgressText(progress, 1);
	}

	/**
	 * Sets the fill level, then puts a string resource in the label in place of the percentage.
	 */
	public void setText(double progress, int resId) {
		setProgress(progress);
		setText(resId);
	}
}
