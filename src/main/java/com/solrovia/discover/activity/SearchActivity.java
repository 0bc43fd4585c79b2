/*
 * Turns the shared list page into a search page. It shows the search box and button, and on start
 * searches for the KEYWORD extra with its type; otherwise it searches the typed text with type 0.
 * All searches share one params map that page requests read. The first search creates the list
 * with showList; later ones only update the map and reload. Each page reply passes through
 * pageCallback: the list handles it first, then the rows are marked with the keyword and the
 * subscriptions found are added to a header above the news.
 */
package com.solrovia.discover.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.bean.SubscriptionListBean;
import com.solrovia.discover.creator.SubscriptionCreator;
import com.solrovia.discover.request.DiscoverRequestor;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Searches news by a typed keyword, or by a label of an article (extras KEYWORD, type 1): the matching subscriptions
 * above the news, the keyword marked in each.
 */
public class SearchActivity extends NewsListActivity {
	private EditText searchEdit;
	private LinearLayout subscriptions;
	private final SubscriptionCreator subscriptionCreator = new SubscriptionCreator(false);
	/**
	 * showList gets this map itself, and each page request copies it, so changing keyword here
	 * changes what the next page asks for.
	 */
	private final Map<String, Object> params = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		subscriptions = new LinearLayout(this);
		subscriptions.setOrientation(LinearLayout.VERTICAL);
		// The header is not selectable, so taps on the subscription block are not list item
		// clicks.
		listView.addHeaderView(subscriptions, null, false);
		searchEdit.setVisibility(View.VISIBLE);
		View searchButton = findViewById(R.id.search_btn);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button searches the trimmed text with type 0.
				search(searchEdit.getText().toString().trim(), 0);
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions fall through to
				// default handling.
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
			// type defaults to 0 when the extra is missing.
			search(keyword, getIntent().getIntExtra("type", 0));
		}
	}

	private void search(String keyword, int type) {
		// Empty text is ignored, and the current results stay as they are.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		params.put("keyword", keyword);
		params.put("type", type);
		// Old subscriptions are cleared before the new request; the reply adds the new ones.
		subscriptions.removeAllViews();
		if (adapter == null) {
			showList("/news/search", params);
		} else {
			// Later searches reuse the adapter, which requests again with the updated params.
			adapter.reset();
			adapter.loadData();
		}
	}

	/** Marks the keyword in the page's news rows and adds the subscriptions that the reply names. */
	@Override
	protected Requestor.RequestCallback pageCallback(final Requestor.RequestCallback callback) {
		return new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// The list's own callback runs first, so the loop below sees whatever the adapter
				// holds after this page.
				callback.onSuccess(requestor, message);
				String keyword = (String) params.get("keyword");
				// Every row the adapter holds is marked, earlier pages included, each time a page
				// arrives.
				for (NewsBean bean : adapter.getData()) {
					bean.isFromSearch = true;
					bean.keyword = keyword;
				}
				SubscriptionListBean found = new SubscriptionListBean();
				try {
					// A JSON error is only logged; the loop below then uses whatever found holds.
					found.initDataFromJson(((DiscoverRequestor) requestor).getData().optJSONObject("subscriptions"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (SubscriptionBean bean : found.mySubscriptionList) {
					bean.isFromSearch = true;
					bean.keyword = keyword;
					// Appended, not replaced: subscriptions are cleared only when a new search
					// starts.
					subscriptions.addView(subscriptionCreator.createView(SearchActivity.this, ImageLoader.getInstance(), bean, null, subscriptions));
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				// Failures go straight to the list's callback; rows and header stay unchanged.
				callback.onFailure(requestor, code, message);
			}
		};
	}
}
