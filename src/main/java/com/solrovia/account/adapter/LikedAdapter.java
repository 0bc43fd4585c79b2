package com.solrovia.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.business.BaseRequestor;
import com.solrovia.account.fragment.LikedFragment;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.LikedInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The liked list of the message center: the articles the user liked, newest first as the server sends them. */
public class LikedAdapter extends BaseAdapter {
	private final Context context;
	private final String url;
	private final LikedFragment.LikedDataListener listener;
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	public LikedAdapter(Context context, ListView listView, String url, LikedFragment.LikedDataListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	public void loadData() {
		new LikedRequest(context, url).execute(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				List<JSONObject> list = ((LikedRequest) requestor).list;
				items.clear();
				items.addAll(list);
				notifyDataSetChanged();
				int seen = PreferenceUtil.getInt(context, "message_liked_count", 0);
				int unread = PreferenceUtil.getInt(context, "message_liked_read", 0);
				PreferenceUtil.putInt(context, "message_liked_read", unread + Math.max(0, list.size() - seen));
				PreferenceUtil.putInt(context, "message_liked_count", list.size());
				if (listener != null) {
					listener.onLikedData(new LikedInfo());
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		JSONObject item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.optString("title"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.optString("time"));
		return convertView;
	}

	private static class LikedRequest extends BaseRequestor {
		final List<JSONObject> list = new ArrayList<JSONObject>();

		LikedRequest(Context context, String url) {
			super(context, url);
			needLogin = true;
		}

		@Override
		protected byte[] buildBody() {
			if (AccountManager.getAccount() == null) {
				return null;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			try {
				byte[] body = JSON.toJSONString(params).getBytes("UTF-8");
				return Crypto.encrypt(body, body.length, AppContext.encryptKey);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public void parseResult(JSONObject root) throws Exception {
			JSONObject data = root.optJSONObject("data");
			JSONArray array = data == null ? null : data.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
	}
}
