/*
 * The image is drawn into an offscreen layer. The area outside a centred circle is then painted
 * with a DST_OUT paint, which erases those pixels before the layer is merged back. The circle's
 * diameter is the shorter side, so a 200x100 view shows a 100 px circle in its middle.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn as a circle: a DST_OUT Xfermode clears everything outside it. */
public class RoundImageViewByXfermode extends ImageView {
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	public RoundImageViewByXfermode(Context context) {
		super(context);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A zero-sized view would give an empty layer, so nothing is drawn.
		if (w == 0 || h == 0) {
			return;
		}
		// The separate layer keeps the erasing limited to the image pixels rather than whatever is
		// already on the canvas beneath the view.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		maskPath.reset();
		maskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// The inverse fill makes the path cover everything except the circle, so only the area
		// outside the circle is cleared.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}
}
