/*
 * Only measuring is changed here. If there is a drawable with a positive intrinsic size and the
 * width spec is bounded, the width is taken as given and the height is scaled from it; otherwise
 * ImageView measures as usual.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose height follows its width in the drawable's aspect ratio. */
public class AdjustableImageView extends ImageView {

	public AdjustableImageView(Context context) {
		super(context);
	}

	public AdjustableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width gives no usable size, and an intrinsic size of zero or less would
		// mean no ratio and a division by zero below.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && mode != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// This uses integer math: a width of 300 with a 400x200 drawable gives 300*200/400 =
			// 150.
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
