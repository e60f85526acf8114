/*
 * Shows pages of processing icons in a horizontal Gallery, each page image holding a 3 by 2 grid
 * of choices. A touch listener records where the user last touched, and onWindowFocusChanged
 * measures the cell size. The click listener then combines the touch point, the cell size and the
 * selected page into a processing number, and starts CameraPreviewActivity with it and the camera
 * position. The left and right buttons step the selection, and GalleryItemSelectedListener reports
 * the current page back through setSelectedIndex.
 */
package com.jalsatix.lomotest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.jalsatix.R;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.Utils;

public class ProcessingScrollActivity extends Activity implements GalleryItemSelectedListener.ItemSelectedCallback {

  private final static String PROCESSING_POSITION = "processing_position";

  private int cameraPosition;
  /**
   * One background per page, indexed by the page number, so it must have as many entries as
   * getTumbsResources.
   */
  private int[] backs = {R.drawable.step2_preset1_back, R.drawable.step2_preset2_back};
  /**
   * The current page. It starts at 0 and changes only when setSelectedIndex is called; the arrow
   * buttons read it.
   */
  private int selectedIndex;
  private int touchX =0;
  private int touchY =0;
  /**
   * Grid shape of one page, so each page holds column*row = 6 choices.
   */
  private int column =3;
  private int row =2;
  /**
   * Stay 0 until the window first gains focus and initCellSize runs.
   */
  private int cellWidth;
  private int cellHeight;
  Gallery gallery;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  try {
		  super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

		  setContentView(R.layout.processing_scroll);
	        
	        cameraPosition = CameraActivity.getPosition(getIntent());

	        gallery = (Gallery) findViewById(R.id.gallery);
	        final ImageAdapter adapter = new ImageAdapter(this, getTumbsResources());
	        gallery.setAdapter(adapter);
	        gallery.setOnItemClickListener(new ClickListener());
	        
	        View leftButton = findViewById(R.id.left_button);
	        // Hidden at first because the gallery starts on the first page.
	        leftButton.setVisibility(View.INVISIBLE);
	        View rightButton = findViewById(R.id.right_button);
	        ImageView galleryBack1 = (ImageView)findViewById(R.id.gallery_back1);
	        ImageView galleryBack2 = (ImageView)findViewById(R.id.gallery_back2);
	        // selectedIndex is still 0 here, so the first page's background is shown.
	        galleryBack2.setImageResource(backs[(selectedIndex!=-1)? selectedIndex:0]);
	        gallery.setSelection(selectedIndex, false);
	        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(leftButton, rightButton, galleryBack1, galleryBack2, adapter, backs,selectedIndex, this));
	        
		  
	      View back_button = findViewById(R.id.btn_back);
	      back_button.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
				  FlurryAgent.onEvent("ChooseProcessing:OnButtonBack");
				  finish();
			  }
		  });
	      rightButton.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
				  // setSelection does not change selectedIndex directly; it moves only when the
				  // selection callback calls setSelectedIndex.
				  if (selectedIndex<(adapter.getCount()-1)) {
					  gallery.setSelection(selectedIndex+1, true);
				  }
			  }
		  });
	      leftButton.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
				  if (selectedIndex>0) {
					  gallery.setSelection(selectedIndex-1, true);
				  }
			  }
		  });
	      // Remember the touch point to find the tapped cell on click.
	      gallery.setOnTouchListener(new View.OnTouchListener() {
	          public boolean onTouch(View v, MotionEvent event)
	          {
	              touchX = (int) event.getX();
	              touchY = (int) event.getY();
	              // Returning false leaves the event to the gallery, so scrolling and item clicks
	              // still work.
	              return false;
	          }
	      });

	  } catch (Exception e) {
		new ExceptionHandler(e, "ProcessingActivity2");
	  }
  }

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Views have no size until layout, so the cells are measured here, and again on every
		// focus change.
		initCellSize();
 }
  
  public void onStart() {
   super.onStart();
   FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
  }

  public void onStop() {
   super.onStop();
   FlurryAgent.onEndSession(getApplicationContext());
  }
  
  @Override
public void setSelectedIndex(int index) {
	this.selectedIndex = index;
}

  public static void setPosition(Intent intent, int position) {
	intent.putExtra(ProcessingScrollActivity.PROCESSING_POSITION, position);
  }
  
  public static int getPosition(Intent intent) {
	return intent.getIntExtra(ProcessingScrollActivity.PROCESSING_POSITION, -1);
  }

  
  private void startCameraPreviewActivity(int id) {
	  Intent intent = new Intent(this, CameraPreviewActivity.class);
	  CameraActivity.setPosition(intent, cameraPosition);
	  ProcessingScrollActivity.setPosition(intent, id);
	  startActivity(intent);
  }
  
  private int[] getTumbsResources() {
	  return new int[] {
			  R.drawable.step2_preset1_icons, R.drawable.step2_preset2_icons
	  };
  }
  
  // Maps the touched cell of the current page to a processing number.
  private int getProcessingNumber() {
	  try {
		  // With cells of 100 by 120 and a touch at (250,130) on page 1: i=2, j=1, k=3*1+2+6=11.
		  // A touch past the last cell counts as the last column or row of this page.
		  int i = Math.min(touchX/cellWidth, column-1);
		  int j = Math.min(touchY/cellHeight, row-1);
		  int n = gallery.getSelectedItemPosition();
		  int k = column*j+i + column*row*n;
		  Log.d("Camera","number="+k);
		  return k;
	  } catch (Exception e) {
			   new ExceptionHandler(e, "GetProcessingError");
			   return 0;		
	  }
  }
  
  /**
   * The usable height is the gallery's height minus the panel's. For example, a 480 by 400 gallery
   * with a 160-high panel gives h = 240 and cells of 160 by 120. Integer division drops any
   * remainder.
   */
  private void initCellSize() {
	  View panel = findViewById(R.id.chooseProcessingPanel);
	  View v = findViewById(R.id.gallery);
	  int ph = panel.getHeight();
	  int h = v.getHeight()-ph;
	  int w = v.getWidth();
	  cellWidth = w/column;
	  cellHeight = h/row;
  }
  
  private class ClickListener implements AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  Log.d("Camera","view w:"+view.getWidth()+" h:"+view.getHeight());
	  Log.d("Camera","     x:"+touchX+" y:"+touchY);
	  int n = getProcessingNumber();
	  try {
		// The analytics report is sent only when the offset preset index is within range, and a
		// failure here does not stop the preview from starting.
		int presetIndex = Processing.getPresetIndex(n);
		if (CameraActivity.getPresets() != null && presetIndex < CameraActivity.getPresets().length) {
			Utils.reportFlurryEvent("ProcessingChoosed", CameraActivity.getPresets()[presetIndex].getName());
		}
	  } catch (Exception e) {
		  new ExceptionHandler(e, "FlurryReportError");
	  }
	  // Starts the preview with the computed number even when it came from the error fallback of
	  // 0.
	  startCameraPreviewActivity(n);
	}
  }
}
