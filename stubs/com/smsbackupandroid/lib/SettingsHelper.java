/*
 * Replacement for the outside helper library com.smsbackupandroid.lib, written from the app's
 * calls: boolean settings in the default shared preferences.
 */
package com.smsbackupandroid.lib;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper {
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
