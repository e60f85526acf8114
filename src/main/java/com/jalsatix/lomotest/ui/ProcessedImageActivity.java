/*
 * Shows a processed photo, loaded from a file path passed in the launching intent, and adds it to
 * the device gallery. It offers buttons to delete the photo, share it, open it in the gallery, go
 * back, or buy a coffee through in-app billing. onCreate wires the buttons, creates the shared
 * MarketingHelper and sets up billing. onStart and onStop register and unregister the purchase
 * observer with ResponseHandler and open and close analytics sessions, and onDestroy unbinds the
 * billing service. Purchase results come back through the IPurchaseObserverListener methods, which
 * update billingSupported or show one of the coffee dialogs built in onCreateDialog, and failures
 * go to ExceptionHandler instead of being thrown.
 */
package com.jalsatix.lomotest.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;
import com.jalsatix.R;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.smsbackupandroid.lib.Sharing;
import com.smsbackupandroid.lib.Utils;
import com.wisesharksoftware.billing.BillingService;
import com.wisesharksoftware.billing.Consts;
import com.wisesharksoftware.billing.IPurchaseObserverListener;
import com.wisesharksoftware.billing.ResponseHandler;
import com.wisesharksoftware.billing.SimplePurchaseObserver;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class ProcessedImageActivity extends Activity implements IPurchaseObserverListener {

 private static final String LOG_TAG = "ProcessedImageActivity";

 /**
  * Set once in onCreate from the intent extra, and used afterwards by the trash, share, gallery
  * and upload actions.
  */
 private File processedFile;

 private static final String PROCESSED_FILE = "processed_file";

 /**
  * Static, so it is shared by all instances and replaced on every onCreate; it stays null if
  * onCreate fails before creating it, which is why onStart and onCreateDialog check it.
  */
 private static MarketingHelper marketingHelper;

 private BillingService mBillingService;
 private SimplePurchaseObserver mPurchaseObserver;

 /**
  * Form field names used by postPhotoToGallery for the uploaded file, the user name and the
  * secret.
  */
 private static final String PARAM_FILE = "file_name";
 private static final String PARAM_NAME = "user_name";
 private static final String PARAM_SECRET = "secret";

 /**
  * Created on the thread that builds the activity, which is the main thread, and handed to
  * SimplePurchaseObserver.
  */
 private final Handler mHandler = new Handler();

 /**
  * Passed as the payload of every purchase request; nothing here sets it, so it stays null.
  */
 String mPayloadContents = null;

 /**
  * Stays false until initBilling's check or onBillingSupported says otherwise; buyCoffee reads it
  * to decide between a purchase and the not-supported dialog.
  */
 private boolean billingSupported = false;

 /**
  * Pairs with the getStringExtra call in onCreate. The path must not be null, because new
  * File(null) throws, and the catch in onCreate would then leave the screen without an image or
  * working buttons.
  */
 public static Intent getIntent(Context context, String processed_file_name) {
  Intent intent = new Intent(context, ProcessedImageActivity.class);
  intent.putExtra(PROCESSED_FILE, processed_file_name);
  return intent;
 }

 /**
  * Ids passed to showDialog and switched on in onCreateDialog, so each value must stay distinct.
  */
 private final class Dialogs {
  private static final int RATE = 1;
  private static final int COFFEE_NOT_SUPPORT = 2;
  private static final int COFFEE_OK = 3;
  private static final int COFFEE_ERROR = 4;
 }

 /**
  * Called when the activity is first created.
  */
 @Override
 public void onCreate(Bundle savedInstanceState) {
  // One try covers the whole setup, so a failure at any step skips everything after it. For
  // example, if the bitmap fails to load, the buttons are never wired and mBillingService stays
  // null.
  try {
   super.onCreate(savedInstanceState);

   setContentView(R.layout.processed_image);

   String file_name = getIntent().getStringExtra(PROCESSED_FILE);
   Log.d(LOG_TAG, "input: " + file_name);
   processedFile = new File(file_name);
   // A missing file is only logged, and loading still goes ahead.
   if (!processedFile.exists())
    Log.d(LOG_TAG, "input file doesn't exist");

   Bitmap processed = Utils.loadBitmap(processedFile, false);
   ImageView imageView = (ImageView) findViewById(R.id.processed_image);
   imageView.setImageBitmap(processed);

   FlurryAgent.onEvent("PhotoProcessed");

   View trash_button = findViewById(R.id.btn_trash);
   trash_button.setOnClickListener(new View.OnClickListener() {
    public void onClick(View arg0) {
     doTrash();
    }
   });
   View sharing_button = findViewById(R.id.btn_sharing);
   sharing_button.setOnClickListener(new View.OnClickListener() {
    public void onClick(View arg0) {
     doShare();
    }
   });
   View new_button = findViewById(R.id.btn_new);
   new_button.setOnClickListener(new View.OnClickListener() {
    public void onClick(View arg0) {
     doNew();
    }
   });
   View gallery_button = findViewById(R.id.btn_gallery);
   gallery_button.setOnClickListener(new View.OnClickListener() {
    public void onClick(View arg0) {
     doGallery();
    }
   });
   View coffe_button = findViewById(R.id.btn_coffee);
   coffe_button.setOnClickListener(new View.OnClickListener() {
    public void onClick(View arg0) {
     buyCoffee();
    }
   });

   // Runs on every creation of the activity, so the same file is handed to the gallery again each
   // time.
   addPhotoToGallery();
   marketingHelper = new MarketingHelper(this,this);
   
   // Billing is set up last, so a billing failure cannot stop the image and buttons from being set
   // up.
   initBilling();
  } catch (Exception e) {
   e.printStackTrace();
   new ExceptionHandler(e, "ProcessedImageActivity");
  }
 }

 @Override
 public void onStart() {
 super.onStart();
 FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
 if (marketingHelper != null) {
  marketingHelper.updateRateCondition();
  // showDialog builds the rate dialog once through onCreateDialog and reuses it on later calls.
  if (marketingHelper.showRate(10)) {
   showDialog(Dialogs.RATE);
  }
 }
 try{
	 // Pairs with the unregister in onStop, so the observer is registered again each time the
	 // activity returns to the foreground.
	 ResponseHandler.register(mPurchaseObserver);
 } catch (Exception e) {
	 new ExceptionHandler(e, "ResponseHandlerRegister");
 }
}

 @Override
 public void onStop() {
 super.onStop();
 try{
	 ResponseHandler.unregister(mPurchaseObserver);
 } catch (Exception e) {
	 new ExceptionHandler(e, "ResponseHandlerUnregister");
 }
 FlurryAgent.onEndSession(getApplicationContext());
}

 private void doShare() {
  FlurryAgent.onEvent("PhotoShare");
  Sharing.ShowShareDialog(ProcessedImageActivity.this, getProcessedFile().getAbsolutePath());
 }

 private void doTrash() {
  FlurryAgent.onEvent("PhotoTrash");
  // The result of delete is ignored, and the activity closes whether or not the file was removed.
  getProcessedFile().delete();
  finish();
 }

 private void doNew() {
  FlurryAgent.onEvent("PhotoNew");
  // Only closes this screen, which returns to the activity below it in the back stack.
  finish();
 }

 private void addPhotoToGallery() {
  Utils.addPhotoToGallery(ProcessedImageActivity.this, processedFile.getAbsolutePath());
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  try{
  // If initBilling never ran, mBillingService is null here, and the resulting exception is caught
  // below.
  mBillingService.unbind();
  stopService(new Intent(this, BillingService.class));
  } catch (Exception e) {
   new ExceptionHandler(e, "BillingServiceUnbind");
  }
  Log.d("TAG", "onDestroy");
 }

 private void doGallery() {
  FlurryAgent.onEvent("PhotoGallery");
  Utils.showPictureInGallery(this, processedFile);
 }

 private File getProcessedFile() {
  return processedFile;
 }

 @Override
 protected Dialog onCreateDialog(int id) {
  // An id not listed below yields null. RATE also yields null while marketingHelper is null.
  AlertDialog dialog = null;
  switch (id) {
   case Dialogs.RATE:
    dialog = marketingHelper != null ? marketingHelper.createRateDialog(getString(R.string.rateTitle), getPackageName()) : null;
    break;
   case Dialogs.COFFEE_NOT_SUPPORT:
    dialog = createDialog(R.string.coffeDialogTitle,R.string.coffeDialogNotSupport);
    break;
   case Dialogs.COFFEE_OK:
    dialog = createDialog(R.string.coffeDialogTitle,R.string.coffeDialogOk);
    break;
   case Dialogs.COFFEE_ERROR:
    dialog = createDialog(R.string.coffeDialogTitle,R.string.coffeDialogError);
    break;
  }
  return dialog;
 }

 private void buyCoffee() {
  FlurryAgent.onEvent("CoffeBuy");
  // The outcome of a purchase request does not come back here; it arrives later through
  // onPurchased, onRequestPurchaseResponseError and the other listener methods.
  if (!billingSupported) {
   showDialog(Dialogs.COFFEE_NOT_SUPPORT);
   FlurryAgent.onEvent("CoffeBillingNotSupport");
  } else {
	   try {
		if (mBillingService != null) {
		   mBillingService.requestPurchase(getBillingProductID(),
		     mPayloadContents);
		}
	} catch (Exception e) {
		e.printStackTrace();
		new ExceptionHandler(e, "BillingRequestError");
		showDialog(Dialogs.COFFEE_ERROR);
	}
  }
 }

 /**
  * Reads the whole file into memory and posts it through Util.openUrl, with an empty user name and
  * the secret string resource. The request runs on the calling thread. A read failure returns
  * before anything is sent.
  */
 private void postPhotoToGallery() {
  FlurryAgent.onEvent("PostToGallery");
  String imageUrl = getString(R.string.gallery_image_post_url);
  Bundle params = new Bundle();
  byte [] file_bytes = null;
  try{
   file_bytes = Utils.getBytesFromFile(processedFile);
  } catch (IOException ex) {
    new ExceptionHandler(ex, "PostToGallery:CouldNotLoadFile");
    ex.printStackTrace();
    return;
  }
  params.putByteArray(PARAM_FILE, file_bytes);
  params.putString(PARAM_NAME, "");
  String secret = getString(R.string.site_gallery_secret);
  params.putString(PARAM_SECRET, secret);
  try {
   Util.openUrl(imageUrl, "POST", params);
  } catch (MalformedURLException ex) {
   new ExceptionHandler(ex, "PostToGallery:BadURL");
   ex.printStackTrace();
  } catch (IOException ex) {
   new ExceptionHandler(ex, "PostToGallery:CouldNotSend");
   ex.printStackTrace();
  }
 }

 private String getBillingProductID(){
 return getString(R.string.billingProductId);
 }

 /**
  * The observer is created before the service, and setContext comes before checkBillingSupported.
  * The observer is registered before the check, so support answers reach this activity. Any
  * exception leaves billing marked unsupported.
  */
 private void initBilling() {
  try{
  mPurchaseObserver = new SimplePurchaseObserver(this, mHandler, this);
  mBillingService = new BillingService();
  mBillingService.setContext(this);
  ResponseHandler.register(mPurchaseObserver);
  billingSupported = mBillingService.checkBillingSupported();
  } catch (Exception e) {
   e.printStackTrace();
   new ExceptionHandler(e, "BillingInitError");
   billingSupported = false;
  }
 }
 
 /**
  * Builds a simple dialog from a title and a message resource, with an OK button that only
  * dismisses it.
  */
 private  AlertDialog createDialog(int titleResource, int messageResource) {
  AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

  alertDialog.setTitle(titleResource);

  alertDialog.setMessage(getString(messageResource));

  alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
    }
  });

  return alertDialog.create();
 }

public void onBillingSupported(boolean billingSupported) {
 // Overrides whatever initBilling stored, so this later answer decides what buyCoffee does.
 this.billingSupported = billingSupported;
}

public void onPurchased(String itemId) {
 // Shows the success dialog for any item id, because only one product is ever requested here.
 showDialog(Dialogs.COFFEE_OK);
 FlurryAgent.onEvent("CoffeePurchased"); 
}

public void onRefunded(String itemId) {
 FlurryAgent.onEvent("CoffeeRefunded");
}

public void onCanceled(String itemId) {
 FlurryAgent.onEvent("CoffeeCanceled");
}

public void onNone(String itemId) {
 FlurryAgent.onEvent("CoffeeNone");	
}

public void onRequestPurchaseResponseOk() {
}

public void onRequestPurchaseResponseError(Consts.ResponseCode responseCode) {
	// Shows the error dialog and puts the response code's name into the analytics event name.
	showDialog(Dialogs.COFFEE_ERROR);
	 FlurryAgent.onEvent("CoffeeError:"+responseCode.toString());
}

public void onRestoreTransactionsResponseOk() {
}

public void onRestoreTransactionsResponseError(Consts.ResponseCode responseCode) {
}

}
