/*
 * Builds a CenterDialog from a padded text body and buttons whose View listeners are adapted to
 * dialog listeners. Each setter returns this, so calls can be chained.
 */
package com.solrovia.account.usertask;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.ui.CenterDialog;

/** The task hall's prompt: a message with a go and a cancel button, each closing the dialog. */
public class TaskHallDialog extends CenterDialog {
	private final Activity activity;

	public TaskHallDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public TaskHallDialog setMessage(String message) {
		TextView text = new TextView(activity);
		// 20 dp in pixels: on a screen of density 2.0 this is 40 px on each side.
		int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(message);
		setView(text);
		return this;
	}

	public TaskHallDialog setPositiveButton(int textRes, View.OnClickListener listener) {
		setPositiveButton(textRes, wrap(listener));
		return this;
	}

	public TaskHallDialog setNegativeButton(int textRes, View.OnClickListener listener) {
		setNegativeButton(textRes, wrap(listener));
		return this;
	}

	private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before the listener runs, and the listener gets a null view,
				// so it must not use its argument.
				dismiss();
				if (listener != null) {
					listener.onClick(null);
				}
			}
		};
	}

	@Override
	public void show() {
		// Nothing is shown while the activity is finishing, so no window is added to an activity
		// that is going away.
		if (!activity.isFinishing()) {
			super.show();
		}
	}
}
