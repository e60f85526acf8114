/*
 * Base for one image-processing step. A subclass reads its named settings from the Param array
 * that setParams gives it, then rewrites the Image's pixels in processImage.
 */
package com.jalsatix.lomotest;

import android.content.Context;

import com.jalsatix.lomotest.core.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One step of a preset. Its params come from preset.json as name/value strings.
 */
public abstract class Filter implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Empty rather than null, so a lookup made before setParams gets its default.
	 */
	protected Param[] params_ = new Param[0];

	public void setParams(Param[] params) {
		params_ = params;
	}

	/**
	 * The params that the user types before processing. The filter's own Param objects are
	 * returned, so a value written into them is the one the filter uses.
	 */
	public ArrayList<Param> getUserParameters() {
		return new ArrayList<Param>();
	}

	public abstract void processImage(Image image, Context context, boolean shouldClip) throws Exception;

	/**
	 * A linear scan in which the first Param with that name wins; null means the name is absent.
	 */
	protected Param getParam(String name) {
		for (Param param : params_) {
			if (param.name.equals(name)) {
				return param;
			}
		}
		return null;
	}

	protected String getString(String name, String defaultValue) {
		Param param = getParam(name);
		return param != null ? param.value : defaultValue;
	}

	protected float getFloat(String name, float defaultValue) {
		// The default goes through a string and is parsed back; a value that is not a number
		// throws NumberFormatException.
		return Float.parseFloat(getString(name, Float.toString(defaultValue)));
	}

	protected static int clamp(float value) {
		// Rounds into the range 0 to 255: -3 gives 0, 127.5 gives 128 and 300 gives 255.
		return value < 0 ? 0 : (value > 255 ? 255 : Math.round(value));
	}
}
