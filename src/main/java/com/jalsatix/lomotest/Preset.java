/*
 * Holds a named, ordered list of filters plus display and purchase data. processImage runs every
 * filter in array order over the same Image, so each one sees the previous one's output.
 * PresetParser builds the instances and sets the paid flag and product id after construction.
 */
package com.jalsatix.lomotest;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.jalsatix.lomotest.core.Image;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.SettingsHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes an effect as a set of filters
 *
 */
public class Preset implements Serializable{
	private static final long serialVersionUID = 1L;
	private Filter [] filters_;
	private String name_;
	private Boolean square_;
	private Boolean paid_;
	private int zIndex_;
	private String productId_;

	
	public Preset(String name, int zIndex, Boolean square, Filter[] filters) {
		name_ = name;
		filters_ = filters;
		square_ = square;
		zIndex_ = zIndex;
		paid_ = false;
		productId_ = "";
	}

	public ArrayList<Param> getUserParameters() {
		ArrayList<Param> params = new ArrayList<Param>();
		if (filters_ != null) {
			for (Filter f : filters_) {
				params.addAll(f.getUserParameters());
			}
		}
		return params;
	}

	/**
	 * Logs an analytics event named after the preset, then applies the filters; an exception from
	 * any filter stops the remaining ones and is handed to ExceptionHandler, leaving the image
	 * partly processed.
	 */
	public void processImage(Image image, Context context, boolean shouldClip) {
		FlurryAgent.onEvent("ProcessPhoto:" + name_);
		try {
			for (Filter f : filters_) {
				f.processImage(image, context, shouldClip);
			}
		} catch (Exception e) {
			new ExceptionHandler(e, "ProcessPhoto:" + name_ + "_Error");
		}
	}

	public String getName() {
		return name_;
	}

	public int getZIndex() {
		return zIndex_;
	}

	public Boolean getSquare() {
		return square_;
	}

	public Boolean isPaid() {
		return paid_;
	}

	public void setPaid(Boolean isPaid) {
		paid_ = isPaid;
	}

	/**
	 * A null product id counts as not purchased; a paid preset is purchased when the stored
	 * setting keyed by its product id is true; an unpaid one is always available.
	 */
	public boolean isPurchased(Context ctx) {
		if (productId_ == null)
			return false;
		if (isPaid()) {
			return SettingsHelper.getBoolean(ctx, productId_, false);
		}
		return true;
	}

	public void setPurchased(Context ctx, boolean isPurchased) {
		if (productId_ != null) {
			SettingsHelper.setBoolean(ctx, productId_, isPurchased);
		}
	}

	public String getProductId() {
		return productId_;
	}

	public void setProductId(String productId) {
		productId_ = productId;
	}
}
