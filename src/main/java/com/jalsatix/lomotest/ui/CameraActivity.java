/*
 * Shows one button for each of the first CAMERAS_COUNT presets parsed from the preset.json asset.
 * A tap starts ProcessingScrollActivity with the preset's index as both its camera position and
 * its id. The parsed presets sit in a static field that outlives the activity, so the file is read
 * once per process and other screens reach it through getPresets. The static helpers write and
 * read those two intent extras.
 */
package com.jalsatix.lomotest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsatix.R;
import com.jalsatix.lomotest.ChoosePresetActivity;
import com.jalsatix.lomotest.Preset;
import com.jalsatix.lomotest.PresetParser;
import com.smsbackupandroid.lib.AssetsAdapter;
import com.smsbackupandroid.lib.ExceptionHandler;

/**
 * The camera app's start: one button per camera preset. A tap opens the processing chooser with
 * that camera.
 */
public class CameraActivity extends Activity {

	private final static String CAMERA_POSITION = "camera_position";
	private final static String CAMERA_ID = "camera_id";

	/**
	 * The camera presets come first in preset.json, the processing presets after them.
	 */
	private final static int CAMERAS_COUNT = 3;

	/**
	 * Parsed once, on the first start, and shared by the screens after this one.
	 */
	private static Preset[] presets_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);

			// The field is static, so a recreated activity reuses the earlier parse.
			if (presets_ == null) {
				presets_ = new PresetParser(ChoosePresetActivity.getFilterFactory()).parse(AssetsAdapter.getAsset(this, "preset.json"));
			}
			ViewGroup container = (ViewGroup) findViewById(R.id.container);
			// presets_ must hold at least CAMERAS_COUNT entries, or the indexing throws and the
			// catch below takes it.
			for (int i = 0; i < getCamerasCount(); ++i) {
				final int position = i;
				Button button = new Button(this);
				button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				button.setText(presets_[i].getName());
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(CameraActivity.this, ProcessingScrollActivity.class);
						setPosition(intent, position);
						setId(intent, position);
						startActivity(intent);
					}
				});
				container.addView(button);
			}
		} catch (Exception e) {
			// A failure in parsing or layout goes to the handler, leaving the screen with whatever
			// buttons were already added.
			new ExceptionHandler(e, "CameraActivity");
		}
	}

	public static Preset[] getPresets() {
		return presets_;
	}

	public static int getCamerasCount() {
		return CAMERAS_COUNT;
	}

	public static void setPosition(Intent intent, int position) {
		intent.putExtra(CameraActivity.CAMERA_POSITION, position);
	}

	public static int getPosition(Intent intent) {
		// Returns -1 when the extra is absent.
		return intent.getIntExtra(CameraActivity.CAMERA_POSITION, -1);
	}

	public static void setId(Intent intent, long id) {
		// Stored as a long, so it must be read with getLongExtra; getId returns -1 when it is
		// absent.
		intent.putExtra(CameraActivity.CAMERA_ID, id);
	}

	public static long getId(Intent intent) {
		return intent.getLongExtra(CameraActivity.CAMERA_ID, -1);
	}
}
