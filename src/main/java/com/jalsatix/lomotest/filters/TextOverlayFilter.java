/*
 * Draws a line of text onto the image. The pixels are copied into a new bitmap, a Canvas draws on
 * it, and the result is copied back into the image's own array.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.Param;
import com.jalsatix.lomotest.core.Image;

import java.util.ArrayList;

/**
 * Writes "text", which the user types, centred near the bottom in "color" at "size" pixels.
 */
public class TextOverlayFilter extends Filter {
	private static final long serialVersionUID = 1L;
	private static final String TEXT = "text";

	@Override
	public ArrayList<Param> getUserParameters() {
		ArrayList<Param> params = new ArrayList<Param>();
		if (getParam(TEXT) != null) {
			// The list is empty when the preset gives no text param, so a caller cannot assume it
			// has one entry.
			params.add(getParam(TEXT));
		}
		return params;
	}

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor(getString("color", "#FFFFFF")));
		paint.setTextSize(getFloat("size", 32));
		paint.setTextAlign(Paint.Align.CENTER);
		Bitmap bitmap = image.toBitmap();
		// The baseline sits half the text size above the bottom: size 20 on a height of 50 gives y
		// = 40, centred at x = width / 2.
		new Canvas(bitmap).drawText(getString(TEXT, ""), image.getWidth() / 2f, image.getHeight() - paint.getTextSize() / 2, paint);
		bitmap.getPixels(image.getPixels(), 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		bitmap.recycle();
	}
}
