package com.solrovia.discover.util;

import android.content.Context;
import android.graphics.Bitmap;

/** A box blur of a bitmap, for blurred header backgrounds. */
public class BlurUtil {

	public static Bitmap blur(Context context, Bitmap source, float radius) {
		int r = Math.max(1, (int) radius);
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pix = new int[w * h];
		source.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		pass(pix, tmp, w, h, r, 1, w);
		pass(tmp, pix, h, w, r, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** Averages each line of len pixels (step apart) over 2r+1 neighbours; lines are stride apart. */
	private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
