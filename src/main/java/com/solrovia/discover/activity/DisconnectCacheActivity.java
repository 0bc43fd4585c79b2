/*
 * Downloads news for offline reading. A button starts one first-page request for each tab of type
 * 4 and saves each list's JSON to a file named by the tab's placeId. It then requests every
 * article in that list and saves each under its news id. One counter, pending, tracks outstanding
 * requests across all these callbacks. Each finished request calls done; at zero the page shows
 * how many articles were saved and, if any were, opens ReadDisconnectNewsActivity.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsList;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.request.DiscoverRequestor;
import com.solrovia.discover.request.NewsDetailRequestor;
import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Downloads the first page of each news channel with its articles, for reading without a network. */
public class DisconnectCacheActivity extends BaseActivity {
	private TextView progressText;
	private Button downloadButton;
	/**
	 * Requests still in flight, plus one guard held by download itself; only done decrements it.
	 */
	private int pending;
	/**
	 * Count of article files written successfully.
	 */
	private int saved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		downloadButton = new Button(this);
		downloadButton.setText(R.string.discover_offline_download);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		progressText = new TextView(this);
		root.addView(downloadButton);
		root.addView(progressText);
		setContentView(root);
	}

	private void download() {
		// Stays disabled until done finishes, so a second tap cannot start a second count on top
		// of the first.
		downloadButton.setEnabled(false);
		progressText.setText(R.string.discover_loading);
		// Logged-out users are requested as "no_account".
		String account = AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account";
		// Starts at 1 so the count cannot reach zero before every tab is queued; the done call
		// after the loop releases this guard. With no type 4 tab, that call alone ends the run at
		// once.
		pending = 1;
		for (final CustomTab tab : CustomTabManager.getTabs(this, "1", false)) {
			if (tab.type != 4) {
				continue;
			}
			pending++;
			DiscoverManager.fetchDiscoverData(this, account, tab.placeId, "", DiscoverManager.pageSize, "1", new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {
					DiscoverRequestor request = (DiscoverRequestor) requestor;
					NewsList list = new NewsList();
					try {
						// Exceptions are only logged; any articles already parsed into list are
						// still fetched below.
						list.initDataFromJson(request.getData());
						save(SystemConst.DISCONNECT_TAB_DIR, String.valueOf(tab.placeId), request.getJsonResult().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// mNewsBean can be null when parsing failed, so the loop then runs over an
					// empty list.
					for (NewsBean news : list.mNewsBean == null ? new java.util.ArrayList<NewsBean>() : list.mNewsBean) {
						downloadArticle(news);
					}
					// Called only after this list's articles are counted, so pending cannot reach
					// zero between the list reply and its article requests.
					done();
				}

				@Override
				public void onFailure(Requestor requestor, int code, String message) {
					done();
				}
			});
		}
		done();
	}

	private void downloadArticle(final NewsBean news) {
		// Counted before the request is sent, so a done call from another reply cannot end the run
		// while this article is outstanding.
		pending++;
		new NewsDetailRequestor(this, news, AnalyticsConstants.channelCode).request(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				try {
					// FileOutputStream truncates, so this overwrites any earlier copy of the same
					// article.
					save(SystemConst.DISCONNECT_DETAIL_DIR, String.valueOf(news.id), ((DiscoverRequestor) requestor).getJsonResult().toString());
					// Counted only when the write did not throw.
					saved++;
				} catch (IOException e) {
					e.printStackTrace();
				}
				done();
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				done();
			}
		});
	}

	/**
	 * The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream throws and
	 * the caller logs it.
	 */
	private static void save(String dir, String name, String text) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	private void done() {
		// Example: one tab with two articles raises pending four times (1 initial, 1 tab, 2
		// articles), and the fourth done call brings it to zero. The UI is skipped if the activity
		// is already closing.
		if (--pending > 0 || isFinishing()) {
			return;
		}
		progressText.setText(getString(R.string.discover_offline_done, saved));
		downloadButton.setEnabled(true);
		// When nothing was saved, the page stays open with the button enabled for another try.
		if (saved > 0) {
			startActivity(new Intent(this, ReadDisconnectNewsActivity.class));
			finish();
		}
	}
}
