/*
 * Robolectric tests drive the result screen, ProcessedImageActivity, on a small JPEG that
 * savePhoto writes before each test. launch builds the screen for that file and runs the work it
 * posted to the main looper. The tests check the shown image, the media scan, the share, gallery,
 * new and trash buttons, the coffee purchase dialog, the rate dialog and the error log. Some state
 * outlives a single launch: the photo file, the default shared preferences that count launches,
 * BillingService's static purchase answer and the dialog ShadowAlertDialog last recorded. The
 * tests set back what they change.
 */
package com.jalsatix.lomotest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.jalsatix.R;
import com.jalsatix.lomotest.ErrorFileLogger;
import com.smsbackupandroid.lib.Utils;
import com.wisesharksoftware.billing.BillingService;
import com.wisesharksoftware.billing.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
	private File photo;

	@Before
	public void savePhoto() throws Exception {
		// Creates /sdcard so that files written under it, such as the error log read in
		// errorLogKeepsTheLastError, have a folder.
		new File("/sdcard").mkdirs();
		// getFullFileName names the file after the current time in milliseconds and counts up past
		// names already taken, so each test gets a new file in ProcessedPhotos.
		photo = new File(Utils.getFullFileName(RuntimeEnvironment.getApplication(), "ProcessedPhotos", "jpg"));
		// Its width of 60 is what the shown image is checked against.
		Utils.saveBitmapJpeg(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), photo);
	}

	/**
	 * setup takes the screen through create, start and resume. Idling the main looper then runs
	 * what the screen posted, so its dialogs and intents can be checked at once. The rate test
	 * counts every call as one launch.
	 */
	private ProcessedImageActivity launch() {
		ProcessedImageActivity activity = Robolectric.buildActivity(ProcessedImageActivity.class,
				ProcessedImageActivity.getIntent(RuntimeEnvironment.getApplication(), photo.getPath())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void resultScreenShowsThePhotoAddsItToTheGalleryAndItsButtonsWork() {
		ProcessedImageActivity activity = launch();
		ImageView image = (ImageView) activity.findViewById(R.id.processed_image);
		assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Utils.addPhotoToGallery passes the path to MediaScannerConnection.scanFile, and the
		// shadow records the paths it receives.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));

		// Sharing wraps an ACTION_SEND that carries the photo's file URI in a chooser, so the send
		// intent is read from the chooser's EXTRA_INTENT.
		activity.findViewById(R.id.btn_sharing).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.btn_gallery).performClick();
		// getNextStartedActivity takes started intents off in order, so this sees only the intent
		// from the gallery click.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(photo), view.getData());

		activity.findViewById(R.id.btn_new).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(photo.exists());

		// A second launch is needed because the first screen is already finishing.
		ProcessedImageActivity again = launch();
		again.findViewById(R.id.btn_trash).performClick();
		assertTrue(again.isFinishing());
		assertFalse(photo.exists());
	}

	@Test
	public void coffeeShowsTheDialogThatTheBillingAnswerCallsFor() {
		ProcessedImageActivity activity = launch();
		activity.findViewById(R.id.btn_coffee).performClick();
		// SimplePurchaseObserver posts the billing answer to a Handler, so the looper must run
		// before the dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.coffeDialogError), latestMessage());

		BillingService.setPurchaseAnswerForTest(Consts.ResponseCode.RESULT_OK);
		try {
			activity.findViewById(R.id.btn_coffee).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(activity.getString(R.string.coffeDialogOk), latestMessage());
		} finally {
			// The answer is static, so it is set back to RESULT_ERROR for the tests that run after
			// this one.
			BillingService.setPurchaseAnswerForTest(Consts.ResponseCode.RESULT_ERROR);
		}
	}

	/** Launches the result screen until the rate dialog shows, and answers it with the button. */
	private void rateAtTheTenthLaunch(int button) {
		// Nine launches, with the counter still below ten, must show no dialog.
		for (int i = 1; i < 10; ++i) {
			launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		ProcessedImageActivity activity = launch();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the recorded dialogs, so the null check below sees only what the eleventh launch
		// shows.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		if (button == DialogInterface.BUTTON_POSITIVE) {
			// The market intent is started on the tenth launch's activity, which the dialog
			// belongs to.
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals(Uri.parse("market://details?id=com.jalsatix"), market.getData());
		}
	}

	@Test
	public void rateDialogShowsFromTheTenthLaunchUntilRatedOrNever() {
		rateAtTheTenthLaunch(DialogInterface.BUTTON_POSITIVE);
		// Clearing resets the launch count and the rated flag; without this, the second run would
		// never see the dialog.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		rateAtTheTenthLaunch(DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void errorLogKeepsTheLastError() throws Exception {
		// Only the second error remains in the file, so each LogError replaces what the previous
		// call wrote.
		ErrorFileLogger.LogError(new RuntimeException("first"));
		ErrorFileLogger.LogError(new IllegalStateException("second"));
		// With the \Z delimiter, Scanner returns the whole file as one token.
		String log = new Scanner(new File("/sdcard/logs_exception.log")).useDelimiter("\\Z").next();
		assertTrue(log.contains("IllegalStateException: second"));
		assertFalse(log.contains("first"));
	}
}
