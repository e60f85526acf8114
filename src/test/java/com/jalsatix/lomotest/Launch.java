/*
 * Opens the activity class named by the launch system property through Robolectric, as a launcher
 * start would. It lays out the activity's window, draws the decor view into a bitmap and writes
 * that bitmap as a PNG under target/.
 */
package com.jalsatix.lomotest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The host's part of a start, not a test: launches the activity named by -Dlaunch as Android's
 * launcher does, and saves its screen to target/ as a PNG. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		// Without the property, or with a class that is not an Activity, this throws and the run
		// fails.
		Class<? extends Activity> activityClass = Class.forName(System.getProperty("launch")).asSubclass(Activity.class);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		String file = "target/" + activityClass.getSimpleName() + ".png";
		// The target directory must already exist.
		FileOutputStream out = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to " + file);
	}
}
