/*
 * Runs a captured photo through the camera preset and processing preset chosen by index, then
 * saves the result as JPEG. processPicture loads the input file, scales it down to the
 * GlobalSettings size limits and crops a centred square for square camera presets. It then
 * converts the bitmap to an Image and applies the two Processing stages in z-index order,
 * reporting each intermediate image through onBitmapCreated. The paths are stored in fields by
 * processPictureSync or processPictureAsync, so they must be set before processPicture runs. The
 * async path runs it in an AsyncTask and reports the outcome on the UI thread.
 */
package com.jalsatix.lomotest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.jalsatix.lomotest.GlobalSettings;
import com.jalsatix.lomotest.Param;
import com.jalsatix.lomotest.core.Image;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ImageProcessing {
	private final static String LOG_TAG = "ImageProcessing";

	private Context context_;
	private String inFile_;
	private String outFile_;
	private Camera camera;
	private Processing processing;
	private ProcessingCallback callback_;

	public ImageProcessing(int camera_index, int processing_index,
			ProcessingCallback callback, Context context) {
		callback_ = callback;
		context_ = context;
		camera = getCamera(camera_index);
		processing = getProcessing(processing_index);
	}

	/**
	 * Camera parameters come first, then processing ones; either list is skipped when its stage is
	 * null.
	 */
	public ArrayList<Param> getUserParameters() {
		ArrayList<Param> result = new ArrayList<Param>();
		if (this.camera != null)
			result.addAll(this.camera.getUserParameters());
		if (this.processing != null)
			result.addAll(this.processing.getUserParameters());
		return result;
	}

	public void processPictureAsync(String inFile, String outFile) {
		inFile_ = inFile;
		outFile_ = outFile;
		// onStart is called on the caller's thread before the task is queued.
		callback_.onStart();
		synchronized (context_) {
			processingTask = new ProcessingTask(callback_);
			processingTask.execute(this);
		}
	}
	
	public void processPictureSync(String inFile, String outFile){
		inFile_ = inFile;
		outFile_ = outFile;
		
		try {
			processPicture();
		} catch (Exception e) {
			// Failures are reported through onFail rather than thrown; this path never calls
			// onSuccess.
			callback_.onFail(e);
		}
	}

	/**
	 * Failures are thrown, so that an async run reports them once, on the UI thread.
	 */
	public void processPicture() throws Exception {

		try {
			if (inFile_ == null || outFile_ == null) {
				Log.d(LOG_TAG, "nothing to process");

				throw new Exception(
								"input or output paths not specified");
			}

			FlurryAgent.onEvent("ProcessPhoto:Process");

			Bitmap inImage = Utils.loadBitmap(new File(inFile_), false);

			int maxImageWidth = GlobalSettings.getImageWidth(false);
			int maxImageHeight = GlobalSettings.getImageHeight(false);

			// An image over either limit is scaled down to fit both, keeping its shape.
			float scale = Math.min((float) maxImageWidth / inImage.getWidth(),
					(float) maxImageHeight / inImage.getHeight());
			// With limits of 1024x768, a 2048x1024 photo gets scale min(0.5, 0.75) = 0.5 and
			// becomes 1024x512. A scale of 1 or more leaves the bitmap as is, so small images are
			// never enlarged.
			if (scale < 1)
				inImage = Bitmap.createScaledBitmap(inImage, Math.round(inImage.getWidth() * scale),
						Math.round(inImage.getHeight() * scale), true);

			Boolean square = this.camera != null ? camera.getSquare() : false;

			// Crops a centred square as wide as the shorter side. For example, 1600x1200 gives an
			// x offset of 800 - 600 = 200 and a 1200x1200 result.
			int side = Math.min(inImage.getWidth(), inImage.getHeight());
			if (square) // square
				inImage = Bitmap.createBitmap(inImage, inImage.getWidth() / 2
						- side / 2, inImage.getHeight() / 2 - side / 2, side,
						side);

			Image image = Image.fromBitmap(inImage);

			// The bitmap is recycled right after conversion, so only image is used from here on.
			inImage.recycle();
			callback_.onBitmapCreated(image);

			ArrayList<Processing> list = new ArrayList<Processing>();

			if (this.camera != null) {
				FlurryAgent.onEvent("ProcessPhoto:Camera");
				list.add(this.camera);
			} else {
				Log.d(LOG_TAG, "Camera is null");
			}

			if (this.processing != null) {
				FlurryAgent.onEvent("ProcessPhoto:Processing");
				list.add(this.processing);

			} else {
				Log.d(LOG_TAG, "Processing is null");
			}

			// The stage with the lower z-index runs first; with equal z-indexes the camera stays
			// first.
			if (camera.getZIndex() > processing.getZIndex())
				Collections.reverse(list);

			for (Processing p : list) {

				// Each stage changes image in place, and the callback sees the result after every
				// stage.
				p.processImage(image, context_, square);

				this.callback_.onBitmapCreated(image);
			}

			try {

				Utils.saveBitmapJpeg(image.toBitmap(), new File(outFile_));
			} catch (IOException e) {
				// Reported once, by the catch below.
				e.printStackTrace();
				throw e;
			}
		} catch (Exception e) {
			// Every failure is logged through ExceptionHandler once and then rethrown to the
			// caller.
			new ExceptionHandler(e, "ProcessPicture");
			throw e;
		}

	}

	private Camera getCamera(int position) {

		return new Camera(position, CameraActivity.getPresets());
	}

	private Processing getProcessing(int position) {

		return new Processing(Processing.getPresetIndex(position),
				CameraActivity.getPresets());
	}

	private ProcessingTask processingTask;

	/**
	 * Stores any Throwable from processPicture in th_ on the worker thread. onPostExecute, on the
	 * UI thread, then calls exactly one of onFail or onSuccess.
	 */
	private class ProcessingTask extends AsyncTask<ImageProcessing, Integer, Integer> {
		ProcessingCallback callback_;
		Throwable th_;

		public ProcessingTask(ProcessingCallback callback) {
			callback_ = callback;
		}

		protected Integer doInBackground(ImageProcessing... args) {
			Log.d(LOG_TAG, "doInBackground");
			try {
				args[0].processPicture();
			} catch (Throwable tx) {
				this.th_ = tx;
			}

			return 0;
		}

		protected void onPreExecute() {
			Log.d(LOG_TAG, "onPreExecute");
		}

		// onPostExecute displays the results of the AsyncTask.
		protected void onPostExecute(Integer result) {
			Log.d(LOG_TAG, "onPostExecute");
			if (this.th_ != null)
				callback_.onFail(this.th_);
			else
				callback_.onSuccess();
		}

	}

}
