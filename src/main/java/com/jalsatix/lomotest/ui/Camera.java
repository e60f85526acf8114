/*
 * Processing subtype that reports whether its preset is square, or false without a preset.
 */
package com.jalsatix.lomotest.ui;

import com.jalsatix.lomotest.Preset;

public class Camera extends Processing {
	public Camera(int position, Preset[] presets) {
		super(position, presets);
	}
	
	
	public Boolean getSquare() {
		if (preset != null) {
			return preset.getSquare();
		} else {
			return false;
		}
	}
}
