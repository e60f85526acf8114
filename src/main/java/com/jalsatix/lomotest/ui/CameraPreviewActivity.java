/*
 * Shows a live camera preview for the preset chosen in the incoming intent. It writes the captured
 * JPEG to a fixed file path, then starts ApplyProcessingActivity with that path and both preset
 * positions. onCreate builds the Preview and hooks a ready callback that adds a flash selector
 * when the camera reports a flash mode. For square presets it also hooks a preview-changed
 * callback that redraws dark side bars. The shot button triggers autofocus-and-capture, which ends
 * in jpegCallback_; Flurry sessions follow onStart and onStop, and the camera is released in
 * onDestroy.
 */
package com.jalsatix.lomotest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.jalsatix.R;
import com.jalsatix.lomotest.core.ActionCallback;
import com.smsbackupandroid.lib.ExceptionHandler;

import java.io.FileOutputStream;

public class CameraPreviewActivity extends Activity {
	private static final String LOG_TAG = "CameraPreviewActivity";

	/**
	 * Translucent black in ARGB: alpha 0x99 (about 60% opacity) over zero RGB.
	 */
	private static final int OVERLAY_COLOR = 0x99000000;
	/**
	 * Fixed view ids let drawSquareFrame find and remove the bars it added on an earlier call.
	 */
	private static final int RIGHT_OVERLAY_ID = 78965;
	private static final int LEFT_OVERLAY_ID = 64578;

	/**
	 * Option ids given to SelectControl and matched in getFlashControl's change handler.
	 */
	private static final int FLASH_OFF = 3;
	private static final int FLASH_ON = 2;

	private static final int FLASH_AUTO = 1;

	private Preview mPreview;

	private int cameraPosition;
	private int processingPosition;
	/**
	 * Whether the chosen camera preset crops to a square; read once in onCreate.
	 */
	private Boolean square_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup goes to ExceptionHandler rather than propagating out of
		// onCreate.
		try {

			super.onCreate(savedInstanceState);

			// Must come before setContentView, since Android rejects window features requested
			// after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.camera_preview);

			Intent intent = this.getIntent();

			cameraPosition = CameraActivity.getPosition(intent);
			processingPosition = ProcessingActivity.getPosition(intent);

			// cameraPosition indexes the preset array directly, so it must be in range for
			// getPresets().
			square_ = CameraActivity.getPresets()[cameraPosition].getSquare();

			Log.d(LOG_TAG, "camera position: " + cameraPosition);
			Log.d(LOG_TAG, "processing position: " + processingPosition);

			mPreview = new Preview(this, jpegCallback_);

			// Controls are drawn from the ready callback, where Preview's flash mode is queried.
			mPreview.setOnReadyCallback(new ActionCallback() {

				@Override
				public void onAction() {
					drawControls();

				}
			});

			// Only square presets register the redraw, so non-square previews never get side bars.
			if (square_) {

				mPreview.setOnPreviewChanged(new ActionCallback() {

					@Override
					public void onAction() {
						drawSquareFrame();

					}
				});

			}

			ViewGroup container = (ViewGroup) findViewById(R.id.preview_container);

			container.addView(mPreview);

			findViewById(R.id.btn_take_shot).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FlurryAgent.onEvent("TakePhoto:OnButtonClick");
							// The captured image arrives in jpegCallback_.
							mPreview.autoFocusAndShot();

						}
					});	
			
		}

		catch (Exception e) {
			new ExceptionHandler(e, LOG_TAG);
		}

	}

	private void drawControls() {

		FrameLayout container = (FrameLayout) findViewById(R.id.preview_container);

		// A null flash mode is taken to mean the device has no flash, so no selector is added.
		if (this.mPreview.getFlashMode() != null) // device has flash mode
		// parameters
		{

			// Starts in auto to match the selector's preselected FLASH_AUTO option.
			this.mPreview.setFlashMode("auto");
			container.addView(getFlashControl());
		}

	}


	private void drawSquareFrame() {
		int previewWidth;

		int previewHeight;

		if (square_) {

			FrameLayout container = (FrameLayout) findViewById(R.id.preview_container);


			previewWidth = this.mPreview.getPreviewSize().width;
			previewHeight = this.mPreview.getPreviewSize().height;

			// Bars from an earlier call are removed first so repeated preview changes do not stack
			// overlays.
			if (container.findViewById(LEFT_OVERLAY_ID) != null)
				container.removeView(container.findViewById(LEFT_OVERLAY_ID));

			if (container.findViewById(RIGHT_OVERLAY_ID) != null)
				container.removeView(container.findViewById(RIGHT_OVERLAY_ID));

			// Each bar covers the space beside a centred square as tall as the preview. For an
			// 800x480 preview each bar is 400 - 240 = 160 pixels wide, leaving a 480-pixel square
			// in the middle. Previews that are not wider than tall get no bars.
			if (previewWidth > previewHeight) // landscape
			{
				LinearLayout leftOverlay = new LinearLayout(this);

				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
						previewWidth / 2 - previewHeight / 2,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP
								| Gravity.LEFT);
				leftOverlay.setLayoutParams(params1);
				leftOverlay.setBackgroundColor(OVERLAY_COLOR);
				leftOverlay.setId(LEFT_OVERLAY_ID);

				LinearLayout rightOverlay = new LinearLayout(this);

				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
						previewWidth / 2 - previewHeight / 2,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP
								| Gravity.RIGHT);
				rightOverlay.setLayoutParams(params2);
				rightOverlay.setBackgroundColor(OVERLAY_COLOR);

				rightOverlay.setId(RIGHT_OVERLAY_ID);

				// add them to second and third layers
				container.addView(leftOverlay, 1);
				container.addView(rightOverlay, 2);

			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this.getApplicationContext(),
				this.getString(R.string.flurryApiKey));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Covers the case where onCreate failed before the preview was built.
		if (mPreview != null)
			mPreview.releaseCamera();
	}

	android.hardware.Camera.PictureCallback jpegCallback_ = new android.hardware.Camera.PictureCallback() {

		public void onPictureTaken(byte[] _data, android.hardware.Camera _camera) {

			// The camera is released as soon as the JPEG arrives, before the write and the
			// hand-off to the next activity.
			mPreview.releaseCamera();

			Log.d("CameraPreview", "jpegCallback");

			String filePath = getTempFile();
			try {

				FileOutputStream outStream = new FileOutputStream(filePath);
				outStream.write(_data);
				outStream.close();

			}

			catch (Exception e) {
				// On a write failure no processing starts for a missing or partial photo.
				e.printStackTrace();
				return;
			}

			// The saved path and both preset positions are passed on to the next activity.
			Intent intent = ApplyProcessingActivity.getIntent(
					CameraPreviewActivity.this, filePath, cameraPosition,
					processingPosition);

			startActivity(intent);


			Log.d("CameraPreview", "onPictureTaken - jpeg");
		}
	};

	private View getFlashControl() {

		SelectControl control = new SelectControl(this);

		// Icons and ids pair by index (auto, on, off), and FLASH_AUTO is the initial choice.
		control.init(new SelectControl.ChangedHandler() {

					@Override
					public void onChanged(int id) {

						// Any id other than FLASH_ON or FLASH_OFF, FLASH_AUTO included, falls back
						// to auto.
						switch (id) {

						case FLASH_ON:
							mPreview.setFlashMode("on");
							return;

						case FLASH_OFF:
							mPreview.setFlashMode("off");
							return;

						default:
							mPreview.setFlashMode("auto");
							return;

						}

					}
				},
				new int[] { R.drawable.flash_auto, R.drawable.flash_on,
						R.drawable.flash_off }, new int[] { FLASH_AUTO,
						FLASH_ON, FLASH_OFF }, FLASH_AUTO);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);

		control.setLayoutParams(params);

		return control;

	}

	private  String getTempFile()
	{	
		// Every capture overwrites this same file.
		return "/sdcard/temp.jpg";
	}
}
