/*
 * Scales each pixel's RGB by a factor that falls with its squared distance from the centre,
 * measured against the squared distance to a corner; alpha is kept.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Darkens towards the corners: a pixel keeps 1 - strength * (d / corner distance)^2 of its
 * colour, d being its distance from the centre.
 */
public class VignetteFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		float strength = getFloat("strength", 0.5f);
		int width = image.getWidth();
		int height = image.getHeight();
		float cx = (width - 1) / 2f;
		float cy = (height - 1) / 2f;
		float corner = cx * cx + cy * cy;
		int[] pixels = image.getPixels();
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				// corner is 0 only for a 1x1 image, which is left unchanged. In a 5x5 image with
				// strength 1, corner is 8, so (2, 0) keeps 0.5 and (4, 0) keeps 0.
				float factor = corner > 0 ? 1 - strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner : 1;
				int c = pixels[y * width + x];
				pixels[y * width + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) * factor),
						clamp(Color.green(c) * factor), clamp(Color.blue(c) * factor));
			}
		}
	}
}
