/*
 * Draws a translucent rectangle over the left part of the button, sized by a progress from 0 to
 * 100, beneath the centred label. setProgressText writes the clamped value as a percentage.
 */
package com.solrovia.cardsmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/** Download button whose background fills from the left with the download progress. */
public class StatusButton extends TextView {
	private final Paint fillPaint = new Paint();
	private double progress;

	public StatusButton(Context context) {
		this(context, null);
	}

	public StatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		fillPaint.setColor(0x3300aa00);
	}

	public void setDrawableResource(int resId) {
		setBackgroundResource(resId);
	}

	public void setColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setProgress(Double progress) {
		// Null or NaN becomes 0 and other values are clamped to 0..100, so 150 draws a full fill.
		this.progress = progress == null || progress.isNaN() ? 0 : Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgressText(Double progress, int decimals) {
		setProgress(progress);
		setText(String.format(Locale.US, "%." + decimals + "f%%", this.progress));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (progress > 0) {
			// Width times progress over 100: at 40 on a 200 px button, the fill ends at x = 80.
			canvas.drawRect(0, 0, (float) (getWidth() * progress / 100), getHeight(), fillPaint);
		}
		// The fill is drawn before super, so the text stays on top.
		super.onDraw(canvas);
	}
}
