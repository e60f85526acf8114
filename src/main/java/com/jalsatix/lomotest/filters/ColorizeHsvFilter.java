/*
 * Recolours each pixel by converting it to HSV, replacing hue and saturation with the fixed params
 * and converting back with its original alpha, so only its brightness survives.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

/**
 * Gives every pixel the hue "hue" (degrees) and the saturation "saturation" (0 to 1), keeping
 * its value, as a tinted print.
 */
public class ColorizeHsvFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		float hue = getFloat("hue", 0);
		float saturation = getFloat("saturation", 0.5f);
		int[] pixels = image.getPixels();
		// One scratch array is reused for every pixel.
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; ++i) {
			Color.colorToHSV(pixels[i], hsv);
			hsv[0] = hue;
			hsv[1] = saturation;
			pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
		}
	}
}
