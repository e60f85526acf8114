/*
 * Sharpens by pushing each RGB channel away from a radius-1 box blur taken from BlurFilter.blur,
 * keeping the original alpha.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Unsharp mask: each channel moves away from its 3x3 blur by "amount" times the difference.
 */
public class SharpFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		float amount = getFloat("amount", 1);
		int[] pixels = image.getPixels();
		// blur returns a new array, so the loop still reads the unsharpened pixels. A 100 on a
		// field of 50 blurs to 55 and becomes 100 + (100 - 55) = 145.
		int[] blurred = BlurFilter.blur(pixels, image.getWidth(), image.getHeight(), 1);
		for (int i = 0; i < pixels.length; ++i) {
			int c = pixels[i];
			int s = blurred[i];
			pixels[i] = Color.argb(Color.alpha(c),
					clamp(Color.red(c) + amount * (Color.red(c) - Color.red(s))),
					clamp(Color.green(c) + amount * (Color.green(c) - Color.green(s))),
					clamp(Color.blue(c) + amount * (Color.blue(c) - Color.blue(s))));
		}
	}
}
