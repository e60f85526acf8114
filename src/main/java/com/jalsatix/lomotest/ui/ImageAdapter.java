/*
 * Supplies a Gallery with one full-size ImageView for each drawable resource id in the given
 * array.
 */
package com.jalsatix.lomotest.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery pages, one image each, every page filling the gallery.
 */
public class ImageAdapter extends BaseAdapter {

	public ImageAdapter(Context c, int[] imageIds) {
		mContext = c;
		mImageIds = imageIds;
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return mImageIds[position];
	}

	/**
	 * The position doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on every call; convertView is not reused.
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mImageIds[position]);
		return imageView;
	}

	private Context mContext;
	private int[] mImageIds;
}
