/*
 * Shows a sticky-header list of card groups, loaded once from the URL in the fragment's arguments.
 * The list view and adapter outlive view recreation. The first onCreateView builds them and starts
 * the request, and later calls hand back the same list. Each entry of the response's data array
 * becomes a CardGroup in the shared list, and the adapter is refreshed once all entries are read.
 */
package com.solrovia.discover.wallapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovia.cardsmodule.adapter.CardListAdapter;
import com.solrovia.cardsmodule.model.CardGroup;
import com.solrovia.cardsmodule.request.PlaceCardRequest;
import com.solrovia.commonlib.requestor.Requestor;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** An apps channel of the Discover tab: the app cards listed at the argument URL. */
public class WallAppsFragment extends Fragment {
	private StickyListHeadersListView listView;
	private CardListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call builds the list and sends the request.
		if (listView == null) {
			listView = new StickyListHeadersListView(getActivity());
			final List<CardGroup> cards = new ArrayList<>();
			adapter = new CardListAdapter(getActivity(), listView, cards);
			listView.setAdapter(adapter);
			final PlaceCardRequest request = new PlaceCardRequest(getActivity(),
					getArguments() == null ? null : getArguments().getString("URL"), -1);
			request.execute(new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {
					JSONArray data = request.getResult() == null ? null : request.getResult().optJSONArray("data");
					// A missing data array or result adds nothing.
					for (int i = 0; data != null && i < data.length(); i++) {
						// Each entry is parsed on its own, so an entry that fails is skipped and
						// the rest are still added.
						try {
							CardGroup group = new CardGroup();
							group.initDataFromJson(data.getJSONObject(i));
							cards.add(group);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Requestor requestor, int code, String message) {
				}
			});
		} else if (listView.getParent() != null) {
			((ViewGroup) listView.getParent()).removeView(listView);
		}
		// On later calls the same list is returned after being detached from its old container,
		// since a view can have only one parent.
		return listView;
	}

	public ListView getListView() {
		// Null until onCreateView has run.
		return listView == null ? null : listView.getWrappedList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is null if the view was never created.
		if (adapter != null) {
			adapter.release();
		}
	}
}
