/*
 * Ties the camera to the SurfaceView's lifecycle. surfaceCreated opens the camera and attaches the
 * surface, surfaceChanged restarts the preview at the surface's size, and surfaceDestroyed
 * releases the camera. The optional callbacks report the first two events, and autoFocusAndShot
 * delivers a JPEG to the callback given at construction. The size and flash getters and setters
 * need an open camera, so they belong between onReady and release.
 */
package com.jalsatix.lomotest.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalsatix.lomotest.core.ActionCallback;
import com.smsbackupandroid.lib.ExceptionHandler;

/**
 * Live camera preview. The camera opens with the surface and is released with it, or by
 * releaseCamera, whichever comes first.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera_;
	private Camera.PictureCallback jpegCallback_;
	private ActionCallback onReady_;
	private ActionCallback onPreviewChanged_;

	public Preview(Context context, Camera.PictureCallback jpegCallback) {
		super(context);
		jpegCallback_ = jpegCallback;
		getHolder().addCallback(this);
		// Push buffers were required for camera preview on older Android versions; newer versions
		// set this type themselves.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnReadyCallback(ActionCallback callback) {
		onReady_ = callback;
	}

	public void setOnPreviewChanged(ActionCallback callback) {
		onPreviewChanged_ = callback;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera_ = Camera.open();
			camera_.setPreviewDisplay(holder);
			if (onReady_ != null)
				onReady_.onAction();
		} catch (Exception e) {
			new ExceptionHandler(e, "Preview:surfaceCreated");
		}
	}

	/**
	 * The preview takes the surface's size, so getPreviewSize is the size on the screen.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera_ == null)
			return;
		// Stopping first lets the new size take effect when the preview restarts.
		camera_.stopPreview();
		Camera.Parameters parameters = camera_.getParameters();
		parameters.setPreviewSize(width, height);
		camera_.setParameters(parameters);
		camera_.startPreview();
		if (onPreviewChanged_ != null)
			onPreviewChanged_.onAction();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public Camera.Size getPreviewSize() {
		return camera_.getParameters().getPreviewSize();
	}

	public String getFlashMode() {
		return camera_.getParameters().getFlashMode();
	}

	public void setFlashMode(String mode) {
		Camera.Parameters parameters = camera_.getParameters();
		parameters.setFlashMode(mode);
		camera_.setParameters(parameters);
	}

	/**
	 * Focuses, then takes the picture, which goes to the JPEG callback.
	 */
	public void autoFocusAndShot() {
		if (camera_ == null)
			return;
		camera_.autoFocus(new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera camera) {
				// Shoots whether or not focusing succeeded; the shutter and raw callbacks are
				// null, so only JPEG data arrives.
				camera.takePicture(null, null, jpegCallback_);
			}
		});
	}

	public void releaseCamera() {
		if (camera_ != null) {
			camera_.stopPreview();
			camera_.release();
			// Clearing the field makes a second call do nothing, such as surfaceDestroyed after an
			// explicit release.
			camera_ = null;
		}
	}
}
