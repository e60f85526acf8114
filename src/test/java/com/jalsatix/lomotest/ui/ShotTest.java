/*
 * Robolectric tests follow a photo from the camera preview to the saved result.
 * CameraPreviewActivity gets a camera with flash modes, and its surface callbacks are called by
 * hand. Its shutter focuses, shoots to /sdcard/temp.jpg and starts ApplyProcessingActivity with
 * the path and the camera and processing positions. ApplyProcessingActivity is built directly on a
 * JPEG from photo(). finishProcessing blocks on its background task, found by reflection, and then
 * idles the main looper so the queued stages and the start of ProcessedImageActivity happen. The
 * saved file's size and pixels then show the scaling, the centre crop, the order of effects and
 * the drawn title.
 */
package com.jalsatix.lomotest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsatix.R;
import com.smsbackupandroid.lib.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShotTest {
	/**
	 * Camera positions, passed as the camera argument and in the preview intent.
	 */
	private static final int SQUARE = 1;
	private static final int INSTANT = 2;
	/**
	 * Processing positions; BW has the same value as INSTANT but is only ever passed as the
	 * processing position.
	 */
	private static final int BW = 2;
	private static final int SEPIA = 5;

	@Before
	public void startTheCameraApp() {
		new File("/sdcard").mkdirs();
		Robolectric.setupActivity(CameraActivity.class);
	}

	/** The camera's JPEG: the left half blue, the right half yellow. */
	private static String photo(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The bitmap is filled yellow, then the columns below width / 2 are painted blue; for a
		// width of 1000 those are columns 0 to 499.
		bitmap.eraseColor(Color.YELLOW);
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width / 2; ++x) {
				bitmap.setPixel(x, y, Color.BLUE);
			}
		}
		// The path never changes, so each call replaces the previous photo.
		Utils.saveBitmapJpeg(bitmap, new File("/sdcard/temp.jpg"));
		return "/sdcard/temp.jpg";
	}

	/** Waits for the whole background run, so its stages pile up, then shows them on the UI thread. */
	private static Intent finishProcessing(ApplyProcessingActivity activity) throws Exception {
		// Reads the private fields processing_ and processingTask by name, so renaming either
		// breaks these tests. get blocks for up to 30 seconds and throws TimeoutException if the
		// task runs longer. While it blocks, the task's posts to the main looper wait, and idle
		// then runs them together. The returned intent is null when no activity was started.
		Object processing = ReflectionHelpers.getField(activity, "processing_");
		((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(processing, "processingTask")).get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ApplyProcessingActivity applyProcessing(String in, int camera, int processing) {
		return Robolectric.buildActivity(ApplyProcessingActivity.class,
				ApplyProcessingActivity.getIntent(RuntimeEnvironment.getApplication(), in, camera, processing)).setup().get();
	}

	@Test
	public void previewShowsFlashAndStripsAndTheShutterFocusesShootsAndGoesOn() {
		// a device whose camera has flash modes
		Camera device = Camera.open();
		Camera.Parameters parameters = device.getParameters();
		parameters.setFlashMode("off");
		device.setParameters(parameters);
		// Released so that the preview can open the camera itself.
		device.release();

		Intent intent = new Intent();
		// Both positions travel in the intent extras and come back in the extras of the intent the
		// shot starts.
		CameraActivity.setPosition(intent, INSTANT);
		ProcessingScrollActivity.setPosition(intent, 4);
		ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
		CameraPreviewActivity activity = controller.get();
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.preview_container);
		Preview preview = (Preview) container.getChildAt(0);

		// Robolectric has no real surface, so the holder callbacks are called by hand: creation
		// opens the camera, which is kept in camera_.
		preview.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(preview, "camera_");
		assertEquals("auto", parameters.getFlashMode());
		SelectControl flash = (SelectControl) container.getChildAt(1);
		// Each click on the flash control moves the mode on through the cycle auto, on, off and
		// back to auto.
		flash.getChildAt(0).performClick();
		assertEquals("on", parameters.getFlashMode());
		flash.getChildAt(0).performClick();
		assertEquals("off", parameters.getFlashMode());
		flash.getChildAt(0).performClick();
		assertEquals("auto", parameters.getFlashMode());

		// An 800x480 surface starts the preview, and both strips get 160, which equals (800 − 480)
		// / 2.
		preview.surfaceChanged(preview.getHolder(), 0, 800, 480);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(160, container.findViewById(64578).getLayoutParams().width);
		assertEquals(160, container.findViewById(78965).getLayoutParams().width);

		// The file is deleted first, so the check that it exists proves the shot wrote it.
		new File("/sdcard/temp.jpg").delete();
		activity.findViewById(R.id.btn_take_shot).performClick();
		// The click only asks for focus; the picture is taken once the focus callback reports
		// success, and the camera is released after that.
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(new File("/sdcard/temp.jpg").exists());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplyProcessingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/temp.jpg", next.getStringExtra("file_name"));
		assertEquals(INSTANT, next.getIntExtra("camera_position", -1));
		assertEquals(4, next.getIntExtra("processing_position", -1));
		controller.destroy();
	}

	@Test
	public void titleFormThenEachStageThenTheSavedSquarePhotoOnTheResultScreen() throws Exception {
		String in = photo(1000, 700);
		ApplyProcessingActivity activity = applyProcessing(in, INSTANT, BW);
		ViewGroup form = (ViewGroup) activity.findViewById(R.id.container);
		// The title field is the form's third child and keeps at most 20 characters, so the text
		// is cut to "A title longer than ".
		EditText title = (EditText) form.getChildAt(2);
		title.setText("A title longer than twenty characters");
		assertEquals("A title longer than ", title.getText().toString());
		// The form's last child is the button that starts processing.
		form.getChildAt(form.getChildCount() - 1).performClick();

		Intent next = finishProcessing(activity);
		assertEquals(ProcessedImageActivity.class.getName(), next.getComponent().getClassName());
		// The progress dialog is dismissed by the time the result screen starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ImageView stage = (ImageView) activity.findViewById(123456);
		assertEquals(280, ((BitmapDrawable) stage.getDrawable()).getBitmap().getWidth());

		Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("processed_file"));
		// 1000x700 keeps its shape inside 800x600 (800x560), and its centre square is 560x560
		assertEquals(560, saved.getWidth());
		assertEquals(560, saved.getHeight());
		// the square is the centre: blue on the left, yellow on the right, both gray after B&W,
		// then the camera (z-index 3) writes its red title over them
		int leftValue = Color.red(saved.getPixel(100, 100));
		int rightValue = Color.red(saved.getPixel(460, 100));
		assertTrue(leftValue + 100 < rightValue);
		// Counts pixels that are strongly red and low in green in the bottom 60 rows, y 500 to
		// 559; more than 100 of them means the title was drawn there.
		int red = 0;
		for (int x = 0; x < 560; ++x) {
			for (int y = 500; y < 560; ++y) {
				int c = saved.getPixel(x, y);
				if (Color.red(c) > 120 && Color.green(c) < 60) {
					++red;
				}
			}
		}
		assertTrue(red > 100);
	}

	@Test
	public void aPortraitPhotoOverOneLimitIsScaledAndCroppedToItsCentreSquare() throws Exception {
		// only the height is over 800x600: 600x1000 becomes 360x600, then its centre 360x360
		Intent next = finishProcessing(applyProcessing(photo(600, 1000), SQUARE, BW));
		Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("processed_file"));
		assertEquals(360, saved.getWidth());
		assertEquals(360, saved.getHeight());
	}

	@Test
	public void camerasWithALowerZIndexRunBeforeTheProcessing() throws Exception {
		// Lomo (z-index 1) raises saturation, Sepia (z-index 2) sets it to 0.4: Sepia must run last
		Intent next = finishProcessing(applyProcessing(photo(400, 300), 0, SEPIA));
		Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("processed_file"));
		// 400x300 is under the limit, so it keeps its size; a width of 400 also shows that camera
		// 0 does not crop it to a square.
		assertEquals(400, saved.getWidth());
		float[] hsv = new float[3];
		// (300, 150) lies in the yellow half; after Sepia its saturation is 0.4 within 0.03 and
		// its hue is 30 degrees within 3.
		Color.colorToHSV(saved.getPixel(300, 150), hsv);
		assertEquals(0.4f, hsv[1], 0.03f);
		assertEquals(30f, hsv[0], 3f);
	}

	@Test
	public void aMissingPhotoClosesTheProgressAndIsReported() throws Exception {
		ApplyProcessingActivity activity = applyProcessing("/sdcard/missing.jpg", 0, 0);
		// setup already shows the progress dialog. finishProcessing returns null because no result
		// screen starts, and the failure is logged under PROCESSING_FAILED.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNull(finishProcessing(activity));
		assertFalse(progress.isShowing());
		assertFalse(ShadowLog.getLogsForTag("PROCESSING_FAILED").isEmpty());
	}
}
