/*
 * Holds a photo as a row-major array of ARGB ints, width times height long. Pixels are copied in
 * from a Bitmap and copied out to a new one.
 */
package com.jalsatix.lomotest.core;

import android.graphics.Bitmap;

/**
 * An ARGB pixel buffer that the filters work on. It owns its pixels, so the bitmap it was made
 * from may be recycled, and every toBitmap call gives a new bitmap.
 */
public class Image {
	private int width_;
	private int height_;
	private int[] pixels_;

	private Image(int width, int height) {
		width_ = width;
		height_ = height;
		// Pixel (x, y) is at index y * width + x.
		pixels_ = new int[width * height];
	}

	public static Image fromBitmap(Bitmap bitmap) {
		Image image = new Image(bitmap.getWidth(), bitmap.getHeight());
		// The stride equals the width, so rows are packed with no gaps between them.
		bitmap.getPixels(image.pixels_, 0, image.width_, 0, 0, image.width_, image.height_);
		return image;
	}

	public Bitmap toBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels_, 0, width_, 0, 0, width_, height_);
		return bitmap;
	}

	public int getWidth() {
		return width_;
	}

	public int getHeight() {
		return height_;
	}

	/**
	 * The pixels themselves, row by row, not a copy: filters change them in place.
	 */
	public int[] getPixels() {
		return pixels_;
	}
}
