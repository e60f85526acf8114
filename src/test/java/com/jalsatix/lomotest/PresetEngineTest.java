/*
 * Robolectric tests for the preset engine. Each filter is built through the app's factory, run on
 * small solid bitmaps and checked pixel by pixel within a tolerance. The tests also cover the
 * parser's defaults and errors, the purchase flags, and the full path from the chooser to the
 * applied and saved sample JPEG.
 */
package com.jalsatix.lomotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.jalsatix.R;
import com.jalsatix.lomotest.core.Image;
import com.smsbackupandroid.lib.Utils;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PresetEngineTest {
	private final Context context = RuntimeEnvironment.getApplication();

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Runs one filter, made by the factory that the app fills, over the bitmap. */
	private Image filter(String type, Bitmap bitmap, String... nameValues) throws Exception {
		Filter filter = ChoosePresetActivity.getFilterFactory().getFilter(type);
		filter.setParams(params(nameValues));
		Image image = Image.fromBitmap(bitmap);
		filter.processImage(image, context, false);
		return image;
	}

	private static int pixel(Image image, int x, int y) {
		return image.getPixels()[y * image.getWidth() + x];
	}

	private static void assertColor(int r, int g, int b, int color, int tolerance) {
		String message = Integer.toHexString(color);
		assertEquals(message, r, Color.red(color), tolerance);
		assertEquals(message, g, Color.green(color), tolerance);
		assertEquals(message, b, Color.blue(color), tolerance);
	}

	@Test
	public void testerAppliesTheTappedPresetToTheSampleAndSavesIt() throws Exception {
		new File("/sdcard").mkdirs();
		File sample = new File(context.getString(R.string.sampleImage));
		File out = new File(context.getString(R.string.sampleOut));
		// Deleted first, so the file read back below can only come from this run.
		out.delete();
		Utils.saveBitmapJpeg(solid(40, 30, Color.rgb(200, 60, 60)), sample);

		ChoosePresetActivity chooser = Robolectric.setupActivity(ChoosePresetActivity.class);
		LinearLayout container = (LinearLayout) chooser.findViewById(R.id.container);
		// Which button is tapped depends on this count and on the order of the presets.
		assertEquals(15, container.getChildCount());
		Button bw = (Button) container.getChildAt(5);
		assertEquals("B&W", bw.getText().toString());
		bw.performClick();

		// The intent that the tap recorded is replayed into ApplyPresetActivity, since Robolectric
		// records started activities rather than launching them.
		ApplyPresetActivity apply = Robolectric.buildActivity(ApplyPresetActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) apply.findViewById(R.id.modified)).getDrawable()).getBitmap();
		int c = shown.getPixel(20, 15);
		// Equal channels show the result is gray; the bound of 110 sits just above the sample
		// colour's luminance of about 102.
		assertEquals(Color.red(c), Color.green(c));
		assertEquals(Color.red(c), Color.blue(c));
		assertTrue(Color.red(c) < 110);
		Bitmap saved = BitmapFactory.decodeFile(out.getPath());
		assertEquals(40, saved.getWidth());
		// A tolerance of 4 absorbs JPEG loss between the shown bitmap and the saved file.
		assertColor(Color.red(c), Color.red(c), Color.red(c), saved.getPixel(20, 15), 4);
	}

	@Test
	public void colourFiltersFollowTheirParams() throws Exception {
		// 0.299 * 200 + 0.587 * 60 + 0.114 * 60 = 101.86, which rounds to 102.
		assertColor(102, 102, 102, pixel(filter("gray", solid(2, 2, Color.rgb(200, 60, 60))), 0, 0), 1);
		// red turned by 120 degrees is green; value halved
		assertColor(0, 128, 0, pixel(filter("hsv", solid(2, 2, Color.RED), "hue", "120", "value", "0.5"), 1, 1), 1);
		// Saturation 0 leaves the value at 128/255, a gray of 128.
		assertColor(128, 128, 128, pixel(filter("hsv", solid(2, 2, Color.rgb(128, 0, 0)), "saturation", "0"), 0, 0), 1);
		// colorize sets hue and saturation, keeps the value 200
		assertColor(0, 0, 200, pixel(filter("colorize", solid(2, 2, Color.rgb(200, 100, 100)), "hue", "240", "saturation", "1"), 0, 0), 1);
	}

	@Test
	public void curvesInterpolateBetweenPointsAndStayFlatOutside() throws Exception {
		Bitmap bitmap = solid(3, 1, Color.BLACK);
		bitmap.setPixel(0, 0, Color.rgb(128, 128, 10));
		bitmap.setPixel(1, 0, Color.rgb(192, 192, 250));
		// Pixel 0: red 128 hits the middle point exactly and gives 64, while blue 10 lies before
		// 20 and stays flat at 30. Pixel 1: blue 250 is past 200 and stays at 210. Green has no
		// param and keeps its input.
		Image image = filter("curves", bitmap, "red", "0:0,128:64,255:255", "blue", "20:30,200:210");
		assertColor(64, 128, 30, pixel(image, 0, 0), 0);
		assertColor(64 + 191 * 64 / 127, 192, 210, pixel(image, 1, 0), 0);
		// For black, red maps through 0:0 and blue is lifted to the first point's 30.
		assertColor(0, 0, 30, pixel(image, 2, 0), 0);
	}

	@Test
	public void blurSharpAndVignetteWorkOnNeighbours() throws Exception {
		Bitmap dot = solid(5, 5, Color.BLACK);
		dot.setPixel(2, 2, Color.WHITE);
		Image blurred = filter("blur", dot, "radius", "1");
		// The horizontal pass gives 255 / 3 = 85 on the centre row. The vertical pass then gives
		// 85 / 3 = 28 at the centre and at (1, 3), and the corner never sees the dot.
		assertColor(28, 28, 28, pixel(blurred, 2, 2), 0);
		assertColor(28, 28, 28, pixel(blurred, 1, 3), 0);
		assertColor(0, 0, 0, pixel(blurred, 0, 0), 0);

		Bitmap bump = solid(5, 5, Color.rgb(50, 50, 50));
		bump.setPixel(2, 2, Color.rgb(100, 100, 100));
		Image sharp = filter("sharp", bump, "amount", "1");
		// At the centre, the horizontal pass gives (50 + 100 + 50) / 3 = 66 and the vertical pass
		// (50 + 66 + 50) / 3 = 55, so 100 + (100 - 55) = 145.
		assertColor(145, 145, 145, pixel(sharp, 2, 2), 0);
		assertColor(50, 50, 50, pixel(sharp, 0, 4), 0);

		Image vignette = filter("vignette", solid(5, 5, Color.WHITE), "strength", "1");
		assertColor(255, 255, 255, pixel(vignette, 2, 2), 0);
		// The centre is (2, 2) and the squared corner distance is 8. The corner keeps 0, and (2,
		// 0), at squared distance 4, keeps half: 127.5, which rounds to 128.
		assertColor(0, 0, 0, pixel(vignette, 4, 0), 0);
		assertColor(128, 128, 128, pixel(vignette, 2, 0), 1);
	}

	@Test
	public void blendLaysTheTextureWithItsModeAndOpacity() throws Exception {
		// textures/paper.png is 225,205,160
		assertColor(225, 205, 160, pixel(filter("blend", solid(4, 4, Color.WHITE), "texture", "textures/paper.png", "mode", "multiply"), 1, 1), 1);
		// Screen of black with 225 gives 225; at opacity 0.5 that becomes 112.5, which lies within
		// the tolerance of 1.
		assertColor(112, 102, 80, pixel(filter("blend", solid(4, 4, Color.BLACK), "texture", "textures/paper.png", "mode", "screen", "opacity", "0.5"), 1, 1), 1);
		// Overlay with red 100, below 128: 2 * 100 * 225 / 255 = 176; blue 50 with 160 gives 62.
		assertColor(176, 160, 62, pixel(filter("blend", solid(4, 4, Color.rgb(100, 100, 50)), "texture", "textures/paper.png", "mode", "overlay"), 1, 1), 1);
	}

	@Test
	public void textOverlayDrawsTheTitleTheUserTyped() throws Exception {
		Filter filter = ChoosePresetActivity.getFilterFactory().getFilter("text_overlay");
		filter.setParams(params("text", "", "color", "#FF0000", "size", "20"));
		Image image = Image.fromBitmap(solid(100, 50, Color.BLACK));
		// Writes through the list that getUserParameters returns; HELLO is drawn only because that
		// list holds the filter's own Param.
		filter.getUserParameters().get(0).value = "HELLO";
		filter.processImage(image, context, false);
		int red = 0;
		for (int y = 0; y < 50; ++y) {
			for (int x = 0; x < 100; ++x) {
				int c = pixel(image, x, y);
				if (Color.red(c) > 200 && Color.green(c) < 60) {
					++red;
					// Size 20 puts the baseline at 50 - 10 = 40, so red pixels stay in the lower
					// half.
					assertTrue("text near the bottom", y > 25);
				}
			}
		}
		assertTrue(red > 10);
	}

	@Test
	public void parserFillsDefaultsAndRefusesMissingFieldsAndUnknownTypes() throws Exception {
		PresetParser parser = new PresetParser(ChoosePresetActivity.getFilterFactory());
		// With paid unset, the product id reads back empty although 'x' was given.
		Preset preset = parser.parse("[{'name':'P','product_id':'x','filters':[{'type':'gray','params':[]}]}]")[0];
		assertEquals(1, preset.getZIndex());
		assertFalse(preset.getSquare());
		assertFalse(preset.isPaid());
		assertEquals("", preset.getProductId());
		try {
			// The filter lacks params, which the parser rejects with a JSONException.
			parser.parse("[{'name':'P','filters':[{'type':'gray'}]}]");
			fail();
		} catch (JSONException e) {
		}
		try {
			parser.parse("[{'name':'P','filters':[{'type':'sepia2','params':[]}]}]");
			fail();
		} catch (IllegalArgumentException e) {
			// The message names the type, as FilterFactory's message does.
			assertTrue(e.getMessage().contains("sepia2"));
		}
	}

	@Test
	public void paidPresetIsPurchasedOnlyOnceTheFlagIsSet() throws Exception {
		PresetParser parser = new PresetParser(ChoosePresetActivity.getFilterFactory());
		Preset paid = parser.parse("[{'name':'Pro','paid':true,'product_id':'pro_pack','filters':[]}]")[0];
		assertFalse(paid.isPurchased(context));
		paid.setPurchased(context, true);
		assertTrue(paid.isPurchased(context));
		// A free preset counts as purchased without any flag being set.
		assertTrue(parser.parse("[{'name':'Free','filters':[]}]")[0].isPurchased(context));
	}

	/**
	 * Turns alternating name and value strings into Params; an odd trailing name is dropped.
	 */
	private static Param[] params(String... nameValues) {
		Param[] params = new Param[nameValues.length / 2];
		for (int i = 0; i < params.length; ++i) {
			params[i] = new Param();
			params[i].name = nameValues[2 * i];
			params[i].value = nameValues[2 * i + 1];
		}
		return params;
	}
}
