/*
 * Holds the Preset picked by position from an array and forwards parameter, processing and z-index
 * queries to it. When no preset was picked, it returns an empty list or 0, and processing does
 * nothing.
 */
package com.jalsatix.lomotest.ui;

import android.content.Context;

import com.jalsatix.lomotest.Param;
import com.jalsatix.lomotest.Preset;
import com.jalsatix.lomotest.core.Image;
import com.smsbackupandroid.lib.ExceptionHandler;

import java.util.ArrayList;

public class Processing {
	protected Preset preset;
	
	private int position;

	public Processing(int position, Preset[] presets) {
		this.position = position;
		init(presets);
	}
	
	private void init(Preset[] presets) {
		try {
			// A null array or a position past the end leaves preset null. A negative position
			// throws, and the exception is caught below.
			if (presets != null && position < presets.length) {
				setPreset(presets[position]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			new ExceptionHandler(ex, "Processing:init");
		}
	}

	private void setPreset(Preset preset) {
		this.preset = preset;
	}

	public ArrayList<Param> getUserParameters() {
		return preset != null ?  preset.getUserParameters() : new ArrayList<Param>();
	}

	public void processImage(Image image, Context context, boolean square) {
		if (preset != null) {
			preset.processImage(image, context, square);
		}
	}
	
	public int getZIndex() {
		return preset != null ?  preset.getZIndex() : 0;
	}

	/**
	 * Presets are numbered after the cameras, so with 3 cameras, index 2 maps to 5.
	 */
	public static int getPresetIndex(int index) {
		return CameraActivity.getCamerasCount() + index;
	}
}
