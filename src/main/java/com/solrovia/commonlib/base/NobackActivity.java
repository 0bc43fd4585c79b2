package com.solrovia.commonlib.base;

import android.os.Bundle;

/** A BaseActivity that a swipe does not close. */
public abstract class NobackActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsScrollFinish(false);
	}
}
