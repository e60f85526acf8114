/*
 * Applies one preset to an image file. The static getIntent packs the input file as the intent's
 * data URI, the output path as a string extra and the Preset as a serialized extra. onCreate
 * unpacks them and runs the preset on a mutable copy of the loaded bitmap. It then shows the
 * result and writes it as JPEG to the output path; any Throwable is printed and logged.
 */
package com.jalsatix.lomotest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.jalsatix.R;
import com.jalsatix.lomotest.core.Image;
import com.smsbackupandroid.lib.Utils;

import java.io.File;

public class ApplyPresetActivity extends Activity{
	private static final String PRESET = "preset";
	private static final String OUT_FILE = "out_file";
	
	public static Intent getIntent(Context ctx, File inFile, File outFile, Preset preset){
		Intent intent = new Intent(ctx, ApplyPresetActivity.class);
		Uri inputUri = Uri.fromFile(inFile);
		intent.setData(inputUri);
		intent.putExtra(OUT_FILE, outFile.getPath());
		intent.putExtra(PRESET, preset);
		return intent;
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{		
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.preview);
	        // Resolves to Activity's own no-argument getIntent, not the static four-argument
	        // builder above.
	        Intent intent = getIntent();
	        Uri inputUri = intent.getData();
	        File outputFile = new File(intent.getStringExtra(OUT_FILE));
	        Preset preset = (Preset) intent.getSerializableExtra(PRESET);
	        
	        Bitmap orig = Utils.loadBitmap(new File(inputUri.getPath()), false);
	        // The copy is requested as mutable so the filters work on a separate bitmap from the
	        // one loaded.
	        Bitmap modifiedBitmap = orig.copy(orig.getConfig(), true);
	        Image image = Image.fromBitmap(modifiedBitmap);
	        preset.processImage(image, this, false);
	        ImageView modified = (ImageView) findViewById(R.id.modified);
	        modifiedBitmap = image.toBitmap();
	        modified.setImageBitmap(modifiedBitmap);
	        Utils.saveBitmapJpeg(modifiedBitmap, outputFile);
        } catch (Throwable e) {
			e.printStackTrace();
			ErrorFileLogger.LogError(e);
		}
    }
    
    
}
