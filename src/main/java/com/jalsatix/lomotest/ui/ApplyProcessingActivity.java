/*
 * Takes a photo path and two position indices from its intent, builds an ImageProcessing job from
 * the positions, and either runs it at once or first shows a form for the job's user parameters.
 * The job reports back through a callback: onStart shows a modal progress dialog, onBitmapCreated
 * hands an intermediate Image to a Handler that shows a half-size preview, and onSuccess dismisses
 * the dialog and opens the processed-image screen. The output path is fixed in onCreate before the
 * job exists, so the job and the next screen use the same file.
 */
package com.jalsatix.lomotest.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalsatix.R;
import com.jalsatix.lomotest.Param;
import com.jalsatix.lomotest.core.Image;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.Utils;

import java.util.ArrayList;

public class ApplyProcessingActivity extends Activity {
	/**
	 * Callers should build the launch intent here so the extras use the same keys that onCreate
	 * reads back.
	 */
	public static Intent getIntent(Context context, String fileName, int cameraPosition, int processingPosition) {
		Intent intent = new Intent(context, ApplyProcessingActivity.class);
		intent.putExtra(CAMERA_POSITION, cameraPosition);
		intent.putExtra(PROCESSING_POSITION, processingPosition);
		intent.putExtra(FILE_NAME, fileName);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.apply_preset);
		Intent intent =  getIntent();

		// Chosen once per launch; startProcessedActivity passes this same name on, so it must not
		// change after processing starts.
		resultFileName_ = getProcessedFileName();		
		// Missing extras fall back to position 0.
		int cameraPosition = intent.getIntExtra(CAMERA_POSITION, 0);
		int processingPosition = intent.getIntExtra(PROCESSING_POSITION, 0);		
		inFileName_ = intent.getStringExtra(FILE_NAME);
		
		Log.d(LOG_TAG, "file: " + inFileName_);
		Log.d(LOG_TAG, "camera: " + cameraPosition);
		Log.d(LOG_TAG, "processing: " + processingPosition);
		
		
		processing_ = new ImageProcessing(cameraPosition, processingPosition, new ProcessingCallback() {
			@Override
			public void onSuccess() {
				// The finally block opens the next screen even if dismissing the dialog throws.
				try {
					if (progressBar_ != null)
						progressBar_.dismiss();
				} catch (Exception e) {				
					e.printStackTrace();
					new ExceptionHandler(e, "ImageProcessing:onSuccess");
				} finally {
					startProcessedActivity();
					FlurryAgent.onEvent("ProcessPhoto:Stop");
				}
			}
			
			@Override
			public void onStart() {
				progressBar_ = ProgressDialog.show(ApplyProcessingActivity.this, "", getString(R.string.processingProgress), true, false);
				FlurryAgent.onEvent("ProcessPhoto:Start");
			}
			
			@Override
			public void onFail(Throwable e) {
				// On failure the error is reported but no next screen is started, so the user
				// stays here.
				try {
					if (progressBar_ != null)
						progressBar_.dismiss();
				} catch (Exception ex) {				
					ex.printStackTrace();
				} finally {
					e.printStackTrace();
					new ExceptionHandler(e, "PROCESSING_FAILED");
				}
			}

			@Override
			public void onBitmapCreated(Image bitMap) {	
				// Only the latest image is kept; a newer stage overwrites one that has not been
				// shown yet.
				nonProcessedImage = bitMap;
				// The Handler runs handleMessage on the thread that created this activity, so the
				// view is updated from there.
				changeBackgroundPictureHandler.sendEmptyMessage(0);
			}
		}, getApplicationContext());

		Log.d(LOG_TAG, "input: " + inFileName_);
		Log.d(LOG_TAG, "output: " + resultFileName_);
		
		// An empty parameter list starts processing at once; otherwise processing waits for the
		// form's button.
		if (processing_.getUserParameters().isEmpty()) {
			startProcessing();	
		} else {
			showParametersUi(processing_.getUserParameters());
		}		
	}
	
	private void startProcessing() {
		// The preview view is added first because the handler looks it up by IMAGE_VIEW_ID.
		addPreviewImage();
		
		processing_.processPictureAsync(
				inFileName_,
				resultFileName_);			
	}
	
	private void addPreviewImage() {
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		container.removeAllViews();
		ImageView imageView = new ImageView(this);
		imageView.setId(IMAGE_VIEW_ID);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView);
	}
	
	private void showParametersUi(final ArrayList<Param> params) {
		// Filled in the same order as params, so index i of controls belongs to index i of params.
		final ArrayList<EditText> controls = new ArrayList<EditText>();
		final ViewGroup container = (ViewGroup) findViewById(R.id.container);
		container.removeAllViews();
		container.setBackgroundResource(R.drawable.polaroidback);
		container.setPadding(30, 30, 30, 30);
		
		for (Param param : params) {
			TextView text = new TextView(this);
			text.setTextSize(18);
			text.setTextColor(Color.BLACK);
			text.setText(R.string.enter_image_title);
			
			text.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			container.addView(text);
			
			TextView space = new TextView(this);
			space.setTextSize(10);	
			container.addView(space);
			
			EditText control = new EditText(this);
			control.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			InputFilter[] filterArray = new InputFilter[1];
			// Each entered value is capped at 20 characters.
			filterArray[0] = new InputFilter.LengthFilter(20);
			control.setFilters(filterArray);
			
			container.addView(control);
			
			controls.add(control);
			
		}
		
		TextView space = new TextView(this);
		space.setTextSize(10);	
		container.addView(space);
		
		Button button = new Button(this); 
		button.setText(R.string.apply_params);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < controls.size(); ++i) {
					// Writes the text into the Param objects themselves, so the job sees the
					// values when it runs.
					params.get(i).value = controls.get(i).getText().toString();
				}
				container.removeAllViews();
				// Drops the form's background before the preview view is added.
				container.setBackgroundDrawable(null);
				startProcessing();				
			}
		});
		button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(button);
	}
	
	private String getProcessedFileName() {
		Context context = getApplicationContext();
		// The folder name comes from a string resource, and the file gets a "jpg" extension.
		return Utils.getFullFileName(context, context.getString(R.string.photoFolder), "jpg");		
	}
	
	private void startProcessedActivity() {
		Intent nextIntent = ProcessedImageActivity.getIntent(this, resultFileName_);
		this.startActivity(nextIntent);
	}
	
	private Handler changeBackgroundPictureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stages can arrive faster than they are shown; the latest is shown once.
			if (nonProcessedImage == null)
				return;
			android.graphics.Bitmap bitMapFull = nonProcessedImage.toBitmap();		
			nonProcessedImage = null;
			
			// Halves each side, so a 2000x1500 stage is shown as 1000x750; false turns off
			// filtering while scaling.
			android.graphics.Bitmap bitMapSmall = android.graphics.Bitmap.createScaledBitmap(
					bitMapFull, 
					bitMapFull.getWidth() / 2, 
					bitMapFull.getHeight() / 2, 
					false);
			
			// The full-size bitmap is freed once the smaller copy exists, so only the small one is
			// kept in memory.
			bitMapFull.recycle();
			
			((ImageView)ApplyProcessingActivity.this.findViewById(IMAGE_VIEW_ID)).setImageBitmap(bitMapSmall);
		}
	};

	private String inFileName_;
	private String resultFileName_;

	private ImageProcessing processing_;
	private Image nonProcessedImage;

	private ProgressDialog progressBar_;
	
	private static final String LOG_TAG = "ApplyProcessingActivity";
	private static final String CAMERA_POSITION = "camera_position";
	private static final String PROCESSING_POSITION = "processing_position";
	private static final String FILE_NAME = "file_name";
	/**
	 * Fixed id set on the preview view in addPreviewImage and used by the handler to find it.
	 */
	private static final int IMAGE_VIEW_ID = 123456;
}
