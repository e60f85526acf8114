/*
 * Callbacks for one image processing run: start, failure, success and bitmap creation.
 */
package com.jalsatix.lomotest.ui;

import com.jalsatix.lomotest.core.Image;

public interface ProcessingCallback
{
	void onStart();
	void onFail(Throwable e);
	void onSuccess();
	void onBitmapCreated(Image image);
}
