/*
 * Shows a grid of six processing thumbnails. Tapping one starts CameraPreviewActivity with the
 * camera position and id received in this activity's intent, plus the tapped grid position and
 * item id. The static setters and getters store the processing choice in intent extras, and the
 * getters return -1 when an extra is absent.
 */
package com.jalsatix.lomotest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.jalsatix.R;
import com.smsbackupandroid.lib.ExceptionHandler;

public class ProcessingActivity extends Activity {

  private final static String PROCESSING_POSITION = "processing_position";
  private final static String PROCESSING_ID = "processing_id";

  /**
   * Copied from the incoming intent in onCreate and passed on unchanged to the preview activity.
   */
  private int cameraPosition;
  private long cameraId;
  /**
   * Indexed by grid position to name analytics events, so it must have one entry per thumbnail, in
   * the same order as getProcessingImagesResources.
   */
  private String names[] = {"Cross","Push","B&W","Old Photo","Vintage","Sepia"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  try {
		  super.onCreate(savedInstanceState);

		  cameraPosition = CameraActivity.getPosition(getIntent());
		  cameraId = CameraActivity.getId(getIntent());
		
		  setContentView(R.layout.processing);
		  GridView gridview = (GridView) findViewById(R.id.gridview);
		  gridview.setAdapter(new ImageAdapter(this, getProcessingImagesResources()));
		  gridview.setOnItemClickListener(new ProcessingClickListener());
		  
	      View back_button = findViewById(R.id.btn_back);
		  back_button.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View arg0) {
			  FlurryAgent.onEvent("ChooseProcessing:OnButtonBack");
			  finish();
		   }
		  });
	  } catch (Exception e) {
		new ExceptionHandler(e, "ProcessingActivity");
	  }
  }
  
  @Override
  public void onStart() {
   super.onStart();
   FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
  }

  @Override
  public void onStop() {
   super.onStop();
   FlurryAgent.onEndSession(getApplicationContext());
  }
  
  public static void setPosition(Intent intent, int position) {
	intent.putExtra(ProcessingActivity.PROCESSING_POSITION, position);
  }
  
  public static int getPosition(Intent intent) {
	return intent.getIntExtra(ProcessingActivity.PROCESSING_POSITION, -1);
  }

  public static void setId(Intent intent, long id) {
	intent.putExtra(ProcessingActivity.PROCESSING_ID, id);
  }

  public static long getId(Intent intent) {
	return intent.getLongExtra(ProcessingActivity.PROCESSING_ID, -1);
  }
  
  /**
   * The id comes from ImageAdapter.getItemId, which always returns 0.
   */
  private void startCameraPreviewActivity(int position, long id) {
	  Intent intent = new Intent(this, CameraPreviewActivity.class);
	  CameraActivity.setPosition(intent, cameraPosition);
	  CameraActivity.setId(intent, cameraId);
	  ProcessingActivity.setPosition(intent, position);
	  ProcessingActivity.setId(intent, id);
	  startActivity(intent);
  }
  
  private int[] getProcessingImagesResources() {
	  return new int[] { R.drawable.proc1, R.drawable.proc2,
			  R.drawable.proc3, R.drawable.proc4,
			  R.drawable.proc5, R.drawable.proc6
	  };
  }

  /**
   * Serves one ImageView per thumbnail resource. getItem returns null and getItemId returns 0, so
   * clicks carry only a position.
   */
  public class ImageAdapter extends BaseAdapter {
  
	public ImageAdapter(Context c, int[] thumbIds) {
	  mContext = c;
	  mThumbIds = thumbIds;
	}
  
	public int getCount() {
	  return mThumbIds.length;
	}
  
	public Object getItem(int position) {
	  return null;
	}
  
	public long getItemId(int position) {
	  return 0;
	}
  
	public View getView(int position, View convertView, ViewGroup parent) {
	  ImageView imageView;
	  // A recycled view already has its size, scale type and padding, so only its image is reset
	  // below.
	  if (convertView == null) {  // if it's not recycled, initialize some attributes
	    imageView = new ImageView(mContext);
	    // The size and padding are raw pixel values, not scaled by screen density.
	    imageView.setLayoutParams(new AbsListView.LayoutParams(105, 128));
	    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    imageView.setPadding(8, 0, 8, 10);
	  } else {
	    imageView = (ImageView) convertView;
	  }
  
	  imageView.setImageResource(mThumbIds[position]);
	  return imageView;
	}
	
	private Context mContext;
	private int[] mThumbIds;
  }
  
  private class ProcessingClickListener implements AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	  startCameraPreviewActivity(position, id);
	  // The position indexes names, so a grid larger than names would throw here after the preview
	  // has already been started.
	  FlurryAgent.onEvent("ChooseProcessing:"+names[position]);
	}
  }
}
