/*
 * Shows, in a pull-to-refresh list, the images listed at the URL given in the fragment's "URL"
 * argument. onCreateView builds the list and its FrameLayout wrapper once and hands the same
 * wrapper back whenever the view is recreated. The nested adapter requests pages through
 * DiscoverRequestor, sending back the "callback" token of the previous response for every page
 * after the first. Each response's "list" becomes image URLs, which ImageLoader draws into
 * fixed-height ImageViews.
 */
package com.solrovia.discover.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.base.BaseListAdapter;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.discover.request.DiscoverRequestor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A wallpaper channel of the Discover tab: the pictures listed at the argument URL, paged. */
public class WallpaperFragment extends Fragment {
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list outlives the fragment's view. On later calls the old wrapper is detached from
		// its former parent first, because a view that still has a parent throws when it is added
		// to the new container.
		if (listView == null) {
			FrameLayout root = new FrameLayout(getActivity());
			listView = new PullToRefreshListView(getActivity());
			root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The adapter is not stored here. It gets the list view, and the URL (null when the
			// fragment has no arguments), through its constructor.
			new WallpaperAdapter(getActivity(), listView, getArguments() == null ? null : getArguments().getString("URL"));
		} else if (listView.getParent().getParent() != null) {
			((ViewGroup) listView.getParent().getParent()).removeView((View) listView.getParent());
		}
		return (View) listView.getParent();
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	private static class WallpaperAdapter extends BaseListAdapter<String, ImageView> {
		/**
		 * Token from the last response, sent with the next page request. It is empty until the
		 * first response arrives.
		 */
		private String callback = "";

		WallpaperAdapter(Context context, PullToRefreshListView listView, String url) {
			super(context, listView, url);
		}

		@Override
		protected void loadData(String url) {
			super.loadData(url);
			// Read before the request so the response handler knows it answers page 0. For page 0
			// the stored token is not sent, so a refresh starts over.
			final boolean first = pageIndex == 0;
			Map<String, Object> params = new HashMap<>();
			params.put("callback", first ? "" : callback);
			new DiscoverRequestor(context, url, params).execute(new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {
					JSONObject data = ((DiscoverRequestor) requestor).getData();
					List<String> images = new ArrayList<>();
					JSONArray list = data == null ? null : data.optJSONArray("list");
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);
						// An object entry gives its "imgurl" and any other entry gives its string
						// form. A missing field adds an empty string.
						images.add(item == null ? list.optString(i) : item.optString("imgurl"));
					}
					// Given {"list":["a","b"],"callback":"x7"}, images are [a, b], the next
					// request sends x7 and the second argument is false. A missing data object or
					// key leaves the token empty and that argument true.
					callback = data == null ? "" : data.optString("callback");
					onDataLoaded(images, TextUtils.isEmpty(callback), 0, first);
				}

				@Override
				public void onFailure(Requestor requestor, int code, String message) {
					onLoadFailed();
				}
			});
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is an ImageView; otherwise a new one comes from
			// createItemView.
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : (ImageView) createItemView(position);
			bindView(view, getItem(position), position);
			return view;
		}

		@Override
		protected View getItemView(Object data) {
			return null;
		}

		@Override
		protected View createItemView(int position) {
			ImageView view = new ImageView(context);
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Width fills the row and the height is 200 dp in pixels, e.g. 600 px at density 3.
			// CENTER_CROP crops each image to fill that box.
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (200 * context.getResources().getDisplayMetrics().density)));
			return view;
		}

		@Override
		protected ImageView createViewHolder(View view) {
			return (ImageView) view;
		}

		@Override
		protected void bindView(ImageView holder, String data, int position) {
			ImageLoader.getInstance().displayImage(data, holder);
		}
	}
}
