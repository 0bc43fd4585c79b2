package com.solrovia.discover.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.discover.R;

import java.util.HashMap;
import java.util.Map;

/** Searches news by a typed keyword, or by a label of an article (extras KEYWORD, type 1). */
public class SearchActivity extends NewsListActivity {
	private EditText searchEdit;
	private final Map<String, Object> params = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setVisibility(View.VISIBLE);
		View searchButton = findViewById(R.id.search_btn);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchEdit.getText().toString().trim(), 0);
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchEdit.getText().toString().trim(), 0);
					return true;
				}
				return false;
			}
		});
		String keyword = getIntent().getStringExtra("KEYWORD");
		if (!TextUtils.isEmpty(keyword)) {
			searchEdit.setText(keyword);
			search(keyword, getIntent().getIntExtra("type", 0));
		}
	}

	private void search(String keyword, int type) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		params.put("keyword", keyword);
		params.put("type", type);
		if (adapter == null) {
			showList("/news/search", params);
		} else {
			adapter.reset();
			adapter.loadData();
		}
	}
}
