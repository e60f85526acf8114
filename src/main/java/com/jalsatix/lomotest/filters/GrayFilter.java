/*
 * Replaces each pixel with a gray of its weighted luminance, 0.299 red + 0.587 green + 0.114 blue,
 * rounded; 200,60,60 becomes 102.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Turns each pixel into its luminance. Alpha is kept.
 */
public class GrayFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		int[] pixels = image.getPixels();
		for (int i = 0; i < pixels.length; ++i) {
			int c = pixels[i];
			int y = clamp(0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
			pixels[i] = Color.argb(Color.alpha(c), y, y, y);
		}
	}
}
