/*
 * Lists the news saved by DisconnectCacheActivity. Each file in the tab folder is parsed as a
 * saved reply and its "data" object becomes a NewsList. All news from all files go into one list,
 * in the order listFiles returns, drawn by JokeTitleItemCreator. Tapping a row opens
 * NewsDetailPlusActivity with the article id, the bean and the flag fromdisconnect.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsList;
import com.solrovia.discover.creator.JokeTitleItemCreator;
import com.solrovia.mobo.sdk.data.SystemConst;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The news downloaded for reading offline; a row opens its downloaded article. */
public class ReadDisconnectNewsActivity extends NewsListActivity {
	/**
	 * Filled once in onCreate before the adapter is set; the adapter reads it directly.
	 */
	private final List<NewsBean> news = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.discover_offline_news);
		// listFiles returns null when the folder does not exist; the loop condition treats that as
		// no files.
		File[] tabs = new File(SystemConst.DISCONNECT_TAB_DIR).listFiles();
		for (int i = 0; tabs != null && i < tabs.length; i++) {
			try {
				NewsList list = new NewsList();
				// A file that fails to read or parse is logged and skipped, and the remaining
				// files still load.
				list.initDataFromJson(new JSONObject(read(tabs[i])).optJSONObject("data"));
				news.addAll(list.mNewsBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final JokeTitleItemCreator creator = new JokeTitleItemCreator(false);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return news.size();
			}

			@Override
			public Object getItem(int position) {
				return news.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every row is built by the same creator, which receives convertView and the
				// parent.
				return creator.createView(ReadDisconnectNewsActivity.this, ImageLoader.getInstance(), news.get(position), convertView, parent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsBean bean = news.get(position);
				Intent intent = new Intent(ReadDisconnectNewsActivity.this, NewsDetailPlusActivity.class);
				intent.putExtra("articleid", String.valueOf(bean.id));
				intent.putExtra("fromdisconnect", true);
				intent.putExtra(NewsDetailPlusActivity.EXTRA_NEWSBEAN, bean);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the whole file into a buffer sized by file.length(); it loops because one read may
	 * return fewer bytes than asked.
	 */
	private static String read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			return new String(data, "UTF-8");
		}
	}
}
