/*
 * Blurs with a separable box filter. One pass averages each pixel with its horizontal neighbours,
 * a second pass averages that result vertically, and processImage copies the outcome back into the
 * image's own array.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Box blur of "radius" pixels, a horizontal pass then a vertical one; the edges repeat.
 */
public class BlurFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		int[] pixels = image.getPixels();
		// The radius is truncated, so 1.7 acts as 1.
		int[] blurred = blur(pixels, image.getWidth(), image.getHeight(), (int) getFloat("radius", 1));
		System.arraycopy(blurred, 0, pixels, 0, pixels.length);
	}

	static int[] blur(int[] pixels, int width, int height, int radius) {
		return pass(pass(pixels, width, height, radius, 1, 0), width, height, radius, 0, 1);
	}

	private static int[] pass(int[] src, int width, int height, int radius, int dx, int dy) {
		int[] dst = new int[src.length];
		int count = 2 * radius + 1;
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; ++k) {
					// Coordinates are clamped, so samples past an edge reuse the border pixel.
					int sx = Math.min(width - 1, Math.max(0, x + k * dx));
					int sy = Math.min(height - 1, Math.max(0, y + k * dy));
					int c = src[sy * width + sx];
					// An unsigned shift keeps alpha positive; a signed shift would make it
					// negative for opaque pixels.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				dst[y * width + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
			}
		}
		return dst;
	}
}
