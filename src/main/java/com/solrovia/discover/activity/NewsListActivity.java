package com.solrovia.discover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.request.DiscoverRequestor;

import java.util.HashMap;
import java.util.Map;

/** A titled page with a list; showList fills it with a paged server news list. */
public abstract class NewsListActivity extends BaseActivity {
	protected ListView listView;
	protected TextView titleView;
	protected NewsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_list_page);
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Starts the list; each page is requested from path with params plus the account and the cursor. */
	protected void showList(final String path, final Map<String, Object> params) {
		adapter = new NewsAdapter(null, this, listView, null, 0, null, null) {
			@Override
			protected void requestPage(String cursor, Requestor.RequestCallback callback) {
				Map<String, Object> body = new HashMap<>(params);
				body.put("account", AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account");
				body.put("callback", cursor);
				new DiscoverRequestor(NewsListActivity.this, path, body).execute(pageCallback(callback));
			}
		};
	}

	/** Where a page's reply goes: the list's own callback, which a page may wrap to read the reply too. */
	protected Requestor.RequestCallback pageCallback(Requestor.RequestCallback callback) {
		return callback;
	}
}
