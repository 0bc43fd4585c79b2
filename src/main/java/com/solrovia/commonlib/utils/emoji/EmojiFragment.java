/*
 * Builds the emoji keyboard in code: a vertical layout whose weighted upper area holds an
 * EmojiGridFragment as a child fragment and whose bottom row is a backspace key. Taps go up to the
 * hosting activity, not straight to a text field. The grid calls EmojiGridFragment.ClickListener
 * and the key calls Listener. The static insertEmoji and deleteEmoji helpers apply such taps to an
 * EditText.
 */
package com.solrovia.commonlib.utils.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The emoji keyboard: an EmojiGridFragment and a backspace key reported to the activity, which is a Listener. */
public class EmojiFragment extends Fragment {

	public static EmojiFragment newInstance() {
		return new EmojiFragment();
	}

	public static void deleteEmoji(EditText editText) {
		// Sends only a key-down DEL, which the field handles as a hardware backspace press.
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	public static void insertEmoji(EditText editText, String emoji) {
		// Selection offsets are -1 when the field has no selection, so they are clamped to 0.
		// min/max puts them in order, so a backwards selection is replaced too; for example, start
		// 5 and end 2 replace 2..5.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout gridContainer = new FrameLayout(getContext());
		// The child fragment transaction needs a container with an id; View.generateViewId needs
		// API 17.
		gridContainer.setId(View.generateViewId());
		// Height 0 with weight 1 gives the grid all the space the backspace row leaves.
		root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView backspace = new TextView(getContext());
		backspace.setText("\u232B");
		backspace.setTextSize(22);
		backspace.setGravity(Gravity.END);
		// 12dp converted to pixels for the current screen density.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		backspace.setPadding(pad, pad / 2, pad, pad / 2);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host is checked on each tap, so an activity that is not a Listener just
				// ignores backspace.
				if (getActivity() instanceof Listener) {
					((Listener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// commitAllowingStateLoss does not throw if the parent's state has already been saved, but
		// the transaction may then not be restored.
		getChildFragmentManager().beginTransaction().replace(gridContainer.getId(), new EmojiGridFragment())
				.commitAllowingStateLoss();
		return root;
	}

	/** Told when the backspace key of the emoji keyboard is tapped. */
	public interface Listener {
		void onEmojiconBackspaceClicked(View v);
	}
}
