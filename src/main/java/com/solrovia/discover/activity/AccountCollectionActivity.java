/*
 * Reuses the NewsListActivity page: super.onCreate must run first because it creates titleView,
 * then the list is fed from /user/collection with only the account and cursor that showList adds.
 */
package com.solrovia.discover.activity;

import android.os.Bundle;

import com.solrovia.discover.R;

import java.util.HashMap;

/** The articles the user collected. */
public class AccountCollectionActivity extends NewsListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.discover_my_collection);
		showList("/user/collection", new HashMap<String, Object>());
	}
}
