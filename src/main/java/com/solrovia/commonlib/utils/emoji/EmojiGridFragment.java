/*
 * Shows a fixed list of emoji in a seven-column grid built in code, using the platform's one-line
 * list item restyled for each cell. A tap looks up the same array by position. If the hosting
 * activity implements ClickListener, it gets that string; otherwise the tap does nothing.
 */
package com.solrovia.commonlib.utils.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/** A grid of emoji; a tap hands the emoji to the activity, which is a ClickListener. */
public class EmojiGridFragment extends Fragment {
	/**
	 * Both the adapter and the click handler index this array, so its order is both the order
	 * shown and the mapping from cell to inserted text.
	 */
	static final String[] EMOJI = {
			"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE04", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18",
			"\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22",
			"\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE21", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83E\uDD14",
			"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764",
			"\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83D\uDD25", "\u2600", "\uD83C\uDF19"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		// ArrayAdapter puts each string into the TextView of simple_list_item_1; the override only
		// restyles that view.
		grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, EMOJI) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView may return a recycled convertView, so centring and size are
				// applied again on every call.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(24);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is also the index into EMOJI, because the adapter holds the array as
				// is, with no filtering.
				if (getActivity() instanceof ClickListener) {
					((ClickListener) getActivity()).insertEmoji(EMOJI[position]);
				}
			}
		});
		return grid;
	}

	/** Receives the emoji tapped in the grid. */
	public interface ClickListener {
		void insertEmoji(String emoji);
	}
}
