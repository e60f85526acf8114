/*
 * Replacement for the outside helper library com.smsbackupandroid.lib, written from the app's
 * calls: asks for a rating in the market once the app has been started often enough.
 */
package com.smsbackupandroid.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class MarketingHelper {
	private static final String LAUNCHES = "MarketingHelper.launches";
	private static final String RATED = "MarketingHelper.rated";
	private static final String NEVER = "MarketingHelper.never";

	private Activity activity_;
	private SharedPreferences prefs_;

	public MarketingHelper(Activity activity, Context context) {
		activity_ = activity;
		prefs_ = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void updateRateCondition() {
		prefs_.edit().putInt(LAUNCHES, prefs_.getInt(LAUNCHES, 0) + 1).commit();
	}

	public boolean showRate(int launches) {
		return prefs_.getInt(LAUNCHES, 0) >= launches && !prefs_.getBoolean(RATED, false) && !prefs_.getBoolean(NEVER, false);
	}

	public AlertDialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(activity_)
				.setTitle(title)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs_.edit().putBoolean(RATED, true).commit();
						activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("Never", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs_.edit().putBoolean(NEVER, true).commit();
					}
				})
				.create();
	}
}
