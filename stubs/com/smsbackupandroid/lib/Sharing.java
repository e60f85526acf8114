/*
 * Replacement for the outside helper library com.smsbackupandroid.lib, written from the app's
 * calls: offers a JPEG to the apps that can send it.
 */
package com.smsbackupandroid.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Sharing {
	public static void ShowShareDialog(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		context.startActivity(Intent.createChooser(intent, "Share"));
	}
}
