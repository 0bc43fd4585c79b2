/*
 * A layout with fixed view ids is loaded into a dialog with the CenterDialog style, and the window
 * is sized to 85% of the screen width. Setters fill that layout and make the title and buttons
 * visible. A button click goes to its DialogInterface listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, or dismisses the dialog when no listener was given. The nested Builder only
 * stores resource ids, a view and listeners; create() then calls the same setters and skips any
 * value left at 0 or null.
 */
package com.solrovia.commonlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/** The app's centred alert dialog: a title, a content view and up to two buttons. */
public class CenterDialog extends Dialog {
	private final View parentPanel;
	private final TextView titleView;
	private final FrameLayout customView;
	private final TextView positiveButton;
	private final TextView negativeButton;

	public CenterDialog(Context context) {
		this(context, R.layout.custom_center_dialog);
	}

	/**
	 * A custom layoutRes must use the libui_ ids with the view types cast below. A wrong type
	 * fails the cast here, and a missing id leaves that field null.
	 */
	public CenterDialog(Context context, int layoutRes) {
		super(context, R.style.CenterDialog);
		setContentView(layoutRes);
		parentPanel = findViewById(R.id.libui_parentPanel);
		titleView = (TextView) findViewById(R.id.libui_title);
		customView = (FrameLayout) findViewById(R.id.libui_custom);
		positiveButton = (TextView) findViewById(R.id.libui_button_positive);
		negativeButton = (TextView) findViewById(R.id.libui_button_negative);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// With a display 1080 px wide, the window width is 918 px; the height attribute is left as
		// it was.
		attrs.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		getWindow().setAttributes(attrs);
	}

	/**
	 * The title view is made visible on every call, so it stays shown even when the title is set
	 * to empty text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(int titleRes) {
		setTitle(getContext().getString(titleRes));
	}

	/**
	 * Any earlier content view is replaced. The new view fills the width and wraps its height.
	 */
	public void setView(View view) {
		customView.removeAllViews();
		customView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		bindButton(positiveButton, text, listener, BUTTON_POSITIVE);
	}

	public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getString(textRes), listener);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		bindButton(negativeButton, text, listener, BUTTON_NEGATIVE);
	}

	public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getString(textRes), listener);
	}

	public void setBackgroundColorRes(int colorRes) {
		parentPanel.setBackgroundColor(getContext().getResources().getColor(colorRes));
	}

	/**
	 * The listener receives this dialog and the which constant. Only a null listener dismisses
	 * here, so a non-null listener must dismiss the dialog itself.
	 */
	private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CenterDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}

	/** Collects a title, a view and buttons, then makes the dialog. */
	public static class Builder {
		private final Context context;
		/**
		 * A value of 0 or null in these fields means not set, and create() skips it; resource id 0
		 * therefore can't be used as a real value.
		 */
		private int titleRes;
		private View view;
		private int positiveRes;
		private int negativeRes;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleRes) {
			this.titleRes = titleRes;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			positiveRes = textRes;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
			negativeRes = textRes;
			negativeListener = listener;
			return this;
		}

		/**
		 * The dialog is always built with the default layout, and each call makes a new dialog
		 * from the stored values.
		 */
		public CenterDialog create() {
			CenterDialog dialog = new CenterDialog(context);
			if (titleRes != 0) {
				dialog.setTitle(titleRes);
			}
			if (view != null) {
				dialog.setView(view);
			}
			if (positiveRes != 0) {
				dialog.setPositiveButton(positiveRes, positiveListener);
			}
			if (negativeRes != 0) {
				dialog.setNegativeButton(negativeRes, negativeListener);
			}
			return dialog;
		}
	}
}
