/*
 * Lists the presets defined in the preset.json asset as one button each and opens
 * ApplyPresetActivity for the tapped preset. A static block fills one shared FilterFactory with
 * filter classes keyed by the type names the JSON uses. PresetParser turns the asset text into
 * Preset objects through that factory. Each click sends the chosen preset with fixed sample input
 * and output files taken from string resources.
 */
package com.jalsatix.lomotest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsatix.R;
import com.jalsatix.lomotest.filters.BlendFilter;
import com.jalsatix.lomotest.filters.BlurFilter;
import com.jalsatix.lomotest.filters.ColorizeHsvFilter;
import com.jalsatix.lomotest.filters.CurveFilter;
import com.jalsatix.lomotest.filters.GrayFilter;
import com.jalsatix.lomotest.filters.HsvFilter;
import com.jalsatix.lomotest.filters.SharpFilter;
import com.jalsatix.lomotest.filters.TextOverlayFilter;
import com.jalsatix.lomotest.filters.VignetteFilter;
import com.smsbackupandroid.lib.AssetsAdapter;

import java.io.File;

public class ChoosePresetActivity extends Activity
{
	
	 /**
	  * Type names that a filter's "type" field in preset.json must match to find its class in the
	  * factory.
	  */
	 private static final String HSV_FILTER = "hsv";
	 private static final String GRAY_FILTER = "gray";
	 private static final String BLEND_FILTER = "blend";
	 private static final String SHARP_FILTER = "sharp";
	 private static final String BLUR_FILTER = "blur";
	 private static final String CURVES_FILTER = "curves";
	 private static final String VIGNETTE_FILTER = "vignette";
	 private static final String COLORIZE_FILTER = "colorize";
	 private static final String TEXT_OVERLAY_FILTER = "text_overlay";
	 
	 private static FilterFactory filterFactory_;
	 
	 static {
		try {
			filterFactory_ = new FilterFactory();
			filterFactory_.registerFilter(VIGNETTE_FILTER, VignetteFilter.class);
			filterFactory_.registerFilter(CURVES_FILTER, CurveFilter.class);
			filterFactory_.registerFilter(BLUR_FILTER, BlurFilter.class);
			filterFactory_.registerFilter(SHARP_FILTER, SharpFilter.class);
			filterFactory_.registerFilter(BLEND_FILTER, BlendFilter.class);
			filterFactory_.registerFilter(GRAY_FILTER, GrayFilter.class);
			filterFactory_.registerFilter(HSV_FILTER, HsvFilter.class);
			filterFactory_.registerFilter(COLORIZE_FILTER, ColorizeHsvFilter.class);
			filterFactory_.registerFilter(TEXT_OVERLAY_FILTER, TextOverlayFilter.class);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorFileLogger.LogError(e);
		}
	 }
	
	/**
	 * Exposes the shared factory so other code can build filters by the same type names.
	 */
	public static FilterFactory getFilterFactory() {
		return filterFactory_;
	}
	
	/**
	 * Presets from the last parse, in the order of the JSON array, which is also the order of the
	 * buttons.
	 */
	Preset[] presets_;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        
	        String json = AssetsAdapter.getAsset(this, "preset.json");	       
	        PresetParser parser = new PresetParser(filterFactory_);
	        presets_ = parser.parse(json);
	        ViewGroup container = (ViewGroup) findViewById(R.id.container);
	        // Both files are final so the click listeners below can capture them; every button
	        // reuses the same pair, so each run writes to the same output file.
	        final File sampleImage = new File(getString(R.string.sampleImage));
	        final File outFile = new File(getString(R.string.sampleOut));
	        for(final Preset preset: presets_){
	        	Button button = new Button(this);
	        	button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        	button.setText(preset.getName());
	        	button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = ApplyPresetActivity.getIntent(ChoosePresetActivity.this, sampleImage, outFile, preset);
						startActivity(intent);						
					}
				});
	        	container.addView(button);
	        }
    	} catch (Throwable e) {
			e.printStackTrace();
			ErrorFileLogger.LogError(e);
		}
    }
}
