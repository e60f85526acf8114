/*
 * Loads a texture asset, stretches it to the photo's size and blends each RGB channel with it
 * pixel by pixel. The photo's alpha is kept and the texture's alpha is ignored.
 */
package com.jalsatix.lomotest.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.jalsatix.lomotest.Filter;
import com.jalsatix.lomotest.core.Image;

import java.io.InputStream;

/**
 * Lays the asset image "texture" over the photo with "mode" (multiply, screen, overlay, or
 * normal for any other) at "opacity" (0 to 1). The texture is stretched to the photo; for a
 * photo cropped square, its centre square is used.
 */
public class BlendFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Override
	public void processImage(Image image, Context context, boolean shouldClip) throws Exception {
		String mode = getString("mode", "normal");
		float opacity = getFloat("opacity", 1);
		InputStream in = context.getAssets().open(getString("texture", null));
		Bitmap texture = BitmapFactory.decodeStream(in);
		in.close();
		if (shouldClip) {
			// Centre crop: a 300x200 texture gives a side of 200 with offsets 50 and 0.
			int side = Math.min(texture.getWidth(), texture.getHeight());
			texture = Bitmap.createBitmap(texture, (texture.getWidth() - side) / 2, (texture.getHeight() - side) / 2, side, side);
		}
		Image layer = Image.fromBitmap(Bitmap.createScaledBitmap(texture, image.getWidth(), image.getHeight(), true));
		// fromBitmap has already copied the scaled pixels into layer, so recycling leaves layer
		// intact even if scaling returned the same bitmap.
		texture.recycle();
		int[] pixels = image.getPixels();
		int[] top = layer.getPixels();
		// Both arrays have the photo's size, so index i is the same pixel in each.
		for (int i = 0; i < pixels.length; ++i) {
			int c = pixels[i];
			pixels[i] = Color.argb(Color.alpha(c), mix(Color.red(c), Color.red(top[i]), mode, opacity),
					mix(Color.green(c), Color.green(top[i]), mode, opacity),
					mix(Color.blue(c), Color.blue(top[i]), mode, opacity));
		}
	}

	private static int mix(int a, int b, String mode, float opacity) {
		int blended;
		if ("multiply".equals(mode)) {
			blended = a * b / 255;
		} else if ("screen".equals(mode)) {
			blended = 255 - (255 - a) * (255 - b) / 255;
		} else if ("overlay".equals(mode)) {
			// With a = 100 and b = 225, integer maths gives 2 * 100 * 225 / 255 = 176.
			blended = a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
		} else {
			blended = b;
		}
		// Moves a towards blended by opacity: 1 gives blended and 0 keeps a.
		return clamp(a + (blended - a) * opacity);
	}
}
