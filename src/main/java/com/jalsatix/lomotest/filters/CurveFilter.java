/*
 * Builds a 256-entry lookup table for each channel from its control points and maps each pixel's
 * red, green and blue through those tables, keeping alpha.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Tone curves per channel. "red", "green" and "blue" each hold control points "in:out" in
 * rising order, such as "0:0,128:160,255:255"; between points the curve is a straight line, and
 * before the first or after the last it stays flat. A channel without a param is left as it is.
 */
public class CurveFilter extends Filter {
	private static final long serialVersionUID = 1L;
	private static final String IDENTITY = "0:0,255:255";

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		int[] red = getTable(getString("red", IDENTITY));
		int[] green = getTable(getString("green", IDENTITY));
		int[] blue = getTable(getString("blue", IDENTITY));
		int[] pixels = image.getPixels();
		for (int i = 0; i < pixels.length; ++i) {
			int c = pixels[i];
			pixels[i] = Color.argb(Color.alpha(c), red[Color.red(c)], green[Color.green(c)], blue[Color.blue(c)]);
		}
	}

	static int[] getTable(String curve) {
		String[] points = curve.split(",");
		int n = points.length;
		int[] xs = new int[n];
		int[] ys = new int[n];
		for (int i = 0; i < n; ++i) {
			String[] point = points[i].split(":");
			xs[i] = Integer.parseInt(point[0].trim());
			// Outputs are clamped to 0 to 255; inputs are not.
			ys[i] = clamp(Integer.parseInt(point[1].trim()));
		}
		int[] table = new int[256];
		int k = 0;
		for (int x = 0; x < 256; ++x) {
			// k stays at most n - 2, so xs[k + 1] exists whenever n is at least 2. It advances
			// until x lies at or before the next point.
			while (k < n - 2 && x > xs[k + 1]) {
				++k;
			}
			if (n == 1 || x <= xs[k]) {
				table[x] = ys[k];
			} else if (x >= xs[k + 1]) {
				table[x] = ys[k + 1];
			} else {
				// Reached only when xs[k] < x < xs[k + 1], so the divisor is positive. With the
				// points 128:64 and 255:255, x = 192 gives 64 + 191 * 64 / 127 = 160.
				table[x] = ys[k] + (ys[k + 1] - ys[k]) * (x - xs[k]) / (xs[k + 1] - xs[k]);
			}
		}
		return table;
	}
}
