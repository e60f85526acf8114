/*
 * Reads and writes two integer counters in the app's default SharedPreferences: one under
 * CAMERAS_DISPLAYED and a gallery picture number. Missing keys read as 0, and writes use commit,
 * which saves synchronously.
 */
package com.jalsatix.lomotest.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PrefStore {
	
	private static final String GALLERY_IMAGE_SHOW_NUMBER = "GALLERY_IMAGE_SHOW_NUMBER";
	
	private static final String CAMERAS_DISPLAYED = "CAMERAS_DISPLAYED";
	
	private static SharedPreferences getSharedPreferences(Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	static int getNumberOfNewDislpays( Context ctx )
	{
		int result=0;
		// Any error while reading, such as the key holding a non-int value, yields 0.
		try
		{
			SharedPreferences prefs=getSharedPreferences(ctx);
			result=prefs.getInt(CAMERAS_DISPLAYED, 0);
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}
	
	static void setNumberOfNewDislpays(Context ctx, int number)
	{
		
		SharedPreferences prefs=getSharedPreferences(ctx);
		
		Editor ed=prefs.edit();
		ed.putInt(CAMERAS_DISPLAYED, number);
		ed.commit();		
	}
	
	
	/**
	 * Unlike getNumberOfNewDislpays, a read error here propagates to the caller.
	 */
	static int  getGalleryPictureShowNumber(Context ctx)
	{
		SharedPreferences prefs=getSharedPreferences(ctx);
		return prefs.getInt(GALLERY_IMAGE_SHOW_NUMBER, 0);
				
	}
	
	static void setGalleryPictureShownNumber(Context ctx, int val)
	{
		SharedPreferences prefs=getSharedPreferences(ctx);
		
		Editor ed=prefs.edit();
		ed.putInt(GALLERY_IMAGE_SHOW_NUMBER, val);
		ed.commit();	
	}
	
	
	

}
