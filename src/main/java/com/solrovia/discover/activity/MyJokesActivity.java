package com.solrovia.discover.activity;

import android.os.Bundle;

import com.solrovia.discover.R;

import java.util.HashMap;

/** The jokes the user posted, with their review state. */
public class MyJokesActivity extends NewsListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.discover_my_jokes);
		showList("/user/jokes", new HashMap<String, Object>());
	}
}
