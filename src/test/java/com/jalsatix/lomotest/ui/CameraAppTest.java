/*
 * Robolectric tests of the camera flow: the start screen's three buttons, the paged gallery
 * chooser with its arrows, background and tap-to-cell mapping, and the grid chooser. Each test
 * checks the intent the next screen would receive, reading its extras through the CameraActivity
 * and ProcessingActivity helpers.
 */
package com.jalsatix.lomotest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalsatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraAppTest {

	/**
	 * Puts the same index in as both position and id, as a tap on the start screen does.
	 */
	private static Intent cameraIntent(int position) {
		Intent intent = new Intent();
		CameraActivity.setPosition(intent, position);
		CameraActivity.setId(intent, position);
		return intent;
	}

	private static int backColor(ProcessingScrollActivity activity, int id) {
		ImageView back = (ImageView) activity.findViewById(id);
		// Reads the first pixel of the background view, which must hold a BitmapDrawable.
		return ((BitmapDrawable) back.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs the work that touch handling posted, such as the click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheCamerasAndATapOpensTheProcessingChooser() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		assertEquals(3, container.getChildCount());
		assertEquals("Lomo", ((Button) container.getChildAt(0)).getText().toString());
		assertEquals("Instant", ((Button) container.getChildAt(2)).getText().toString());

		// Tapping the middle button must carry index 1 as both extras.
		container.getChildAt(1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProcessingScrollActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, CameraActivity.getPosition(next));
		assertEquals(1, CameraActivity.getId(next));
	}

	@Test
	public void pagedChooserPagesWithItsArrowsAndATapPicksTheCellOfThePage() {
		// Started first so its static presets are parsed before the chooser reads them.
		Robolectric.setupActivity(CameraActivity.class);
		ActivityController<ProcessingScrollActivity> controller = Robolectric.buildActivity(ProcessingScrollActivity.class, cameraIntent(2)).setup();
		ProcessingScrollActivity activity = controller.get();
		// Lets posted layout and animation work finish before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		View left = activity.findViewById(R.id.left_button);
		View right = activity.findViewById(R.id.right_button);
		// On the first page only the right arrow shows; after one step right only the left one
		// does, so there are two pages.
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(Color.rgb(30, 40, 70), backColor(activity, R.id.gallery_back2));

		right.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		// the next page's background fades in
		assertEquals(Color.rgb(70, 30, 60), backColor(activity, R.id.gallery_back1));

		// the cells are sized once the window has focus: 3 columns, 2 rows above the panel
		controller.windowFocusChanged(true);
		int cellWidth = gallery.getWidth() / 3;
		int cellHeight = (gallery.getHeight() - activity.findViewById(R.id.chooseProcessingPanel).getHeight()) / 2;
		// Taps the centre of column 2, row 1, on page 1.
		tap(gallery, 2 * cellWidth + cellWidth / 2, cellHeight + cellHeight / 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraPreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, CameraActivity.getPosition(next));
		// The position is page * 6 + row * 3 + column: 6 + 3 + 2 = 11.
		assertEquals(3 * 1 + 2 + 6, ProcessingActivity.getPosition(next));

		activity.findViewById(R.id.btn_back).performClick();
		// The back button finishes the chooser.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gridChooserOpensThePreviewWithTheIncomingCamera() {
		ProcessingActivity activity = Robolectric.buildActivity(ProcessingActivity.class, cameraIntent(1)).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Every cell is laid out at once, so six adapter items give six child views.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(6, grid.getChildCount());

		// Position 4 passes straight through as the processing position, while the camera extras
		// are copied from the incoming intent.
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraPreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, CameraActivity.getPosition(next));
		assertEquals(1, CameraActivity.getId(next));
		assertEquals(4, ProcessingActivity.getPosition(next));

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
