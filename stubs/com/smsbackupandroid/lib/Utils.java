/*
 * Replacement for the outside helper library com.smsbackupandroid.lib, written from the app's
 * calls: bitmap files, photo file names, the gallery, and analytics events with a value.
 */
package com.smsbackupandroid.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class Utils {
	public static Bitmap loadBitmap(File file, boolean mutable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = mutable;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	public static void saveBitmapJpeg(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * A file name that is not taken yet, in the folder on external storage, which is created.
	 */
	public static String getFullFileName(Context context, String folder, String extension) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		long n = System.currentTimeMillis();
		File file;
		while ((file = new File(dir, n + "." + extension)).exists()) {
			++n;
		}
		return file.getPath();
	}

	public static void reportFlurryEvent(String event, String value) {
		FlurryAgent.onEvent(event + ":" + value);
	}

	public static void addPhotoToGallery(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
	}

	public static void showPictureInGallery(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		context.startActivity(intent);
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
