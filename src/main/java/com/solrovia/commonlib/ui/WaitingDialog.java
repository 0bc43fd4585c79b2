/*
 * A bare ProgressBar is the whole content, shown with the same style as CenterDialog. Touches
 * outside don't cancel it, but the back key still can, as Dialog allows by default.
 */
package com.solrovia.commonlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.solrovia.commonlib.R;

/** A loading spinner in a dialog. */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context, R.style.CenterDialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
