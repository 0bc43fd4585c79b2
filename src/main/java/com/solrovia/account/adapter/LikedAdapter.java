/*
 * Loads the liked items from the given URL through a SessionRequest and replaces the rows with
 * them. Each row shows the title and the time. It also keeps a running count of new likes in
 * preferences, computed from how much the list grew since the last load, and then notifies the
 * listener if there is one.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.business.SessionRequest;
import com.solrovia.account.fragment.LikedFragment;
import com.solrovia.account.model.LikedInfo;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The liked list of the message center: the articles the user liked, newest first as the server sends them. */
public class LikedAdapter extends TwoTextAdapter<JSONObject> {
	private final String url;
	private final LikedFragment.LikedDataListener listener;

	public LikedAdapter(Context context, ListView listView, String url, LikedFragment.LikedDataListener listener) {
		super(context, new ArrayList<JSONObject>(), android.R.layout.simple_list_item_2, android.R.id.text1, android.R.id.text2);
		this.url = url;
		this.listener = listener;
	}

	public void loadData() {
		// Each call sends a new request; the rows change only when the request succeeds.
		new LikedRequest(context, url).execute(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				List<JSONObject> list = ((LikedRequest) requestor).list;
				items.clear();
				items.addAll(list);
				notifyDataSetChanged();
				// seen is the list size stored by the previous load, and unread is the total added
				// so far.
				int seen = PreferenceUtil.getInt(context, "message_liked_count", 0);
				int unread = PreferenceUtil.getInt(context, "message_liked_read", 0);
				// Only growth counts. Example: with seen 5 and 8 items now, 3 is added to the
				// total. If the list shrinks to 4, 0 is added and seen becomes 4.
				PreferenceUtil.putInt(context, "message_liked_read", unread + Math.max(0, list.size() - seen));
				PreferenceUtil.putInt(context, "message_liked_count", list.size());
				if (listener != null) {
					// The listener gets a new LikedInfo built with no data from this response.
					listener.onLikedData(new LikedInfo());
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
			}
		});
	}

	@Override
	protected void bind(JSONObject item, TextView first, TextView second) {
		first.setText(item.optString("title"));
		second.setText(item.optString("time"));
	}

	private static class LikedRequest extends SessionRequest {
		final List<JSONObject> list = new ArrayList<JSONObject>();

		LikedRequest(Context context, String url) {
			super(context, url);
		}

		@Override
		public void parseResult(JSONObject root) throws Exception {
			JSONObject data = root.optJSONObject("data");
			JSONArray array = data == null ? null : data.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				// getJSONObject throws if an entry is not an object, which fails the whole parse.
				// A missing data object or list leaves the list empty.
				list.add(array.getJSONObject(i));
			}
		}
	}
}
