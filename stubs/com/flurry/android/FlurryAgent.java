/*
 * Stand-in for the Flurry analytics service, which is not rebuilt here: the events and sessions
 * that the app reports are written to the log, and nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String LOG_TAG = "FlurryAgent";

	public static void onEvent(String event) {
		Log.i(LOG_TAG, "event: " + event);
	}

	/**
	 * apiKey is ignored here; the real Flurry agent starts its session with that key.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(LOG_TAG, "session start: " + context.getPackageName());
	}

	public static void onEndSession(Context context) {
		Log.i(LOG_TAG, "session end: " + context.getPackageName());
	}
}
