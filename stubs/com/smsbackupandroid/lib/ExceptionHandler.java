/*
 * Replacement for the outside helper library com.smsbackupandroid.lib, written from the app's
 * calls: logs an error under an id and reports it as an analytics event.
 */
package com.smsbackupandroid.lib;

import android.util.Log;

import com.flurry.android.FlurryAgent;

public class ExceptionHandler {
	public ExceptionHandler(Throwable e, String id) {
		Log.e(id, "error", e);
		FlurryAgent.onEvent("Error:" + id);
	}
}
