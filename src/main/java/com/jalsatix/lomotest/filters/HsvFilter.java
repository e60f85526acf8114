/*
 * Adjusts each pixel in HSV space: hue is rotated, saturation and value are scaled and capped at
 * 1, and alpha is carried over.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Shifts the hue by "hue" degrees and multiplies saturation and value by "saturation" and
 * "value".
 */
public class HsvFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		float hue = getFloat("hue", 0);
		float saturation = getFloat("saturation", 1);
		float value = getFloat("value", 1);
		int[] pixels = image.getPixels();
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; ++i) {
			Color.colorToHSV(pixels[i], hsv);
			// Wraps into 0 to 360 even for a negative shift: 10 - 30 = -20 gives 340.
			hsv[0] = ((hsv[0] + hue) % 360 + 360) % 360;
			hsv[1] = Math.min(1, hsv[1] * saturation);
			hsv[2] = Math.min(1, hsv[2] * value);
			pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
		}
	}
}
