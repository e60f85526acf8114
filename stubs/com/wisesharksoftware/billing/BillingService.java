/*
 * Stand-in for the in-app billing service, which is not rebuilt here: no market is reached, and a
 * purchase request always comes back unpaid (an error), unless a test has called
 * setPurchaseAnswerForTest.
 */
package com.wisesharksoftware.billing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {
	private static Consts.ResponseCode purchaseAnswer_ = Consts.ResponseCode.RESULT_ERROR;

	/**
	 * For tests only: the answer that the next purchase requests get.
	 */
	public static void setPurchaseAnswerForTest(Consts.ResponseCode answer) {
		purchaseAnswer_ = answer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void setContext(Context context) {
		attachBaseContext(context);
	}

	/**
	 * Sends the request; the answer comes to the observers.
	 */
	public boolean checkBillingSupported() {
		ResponseHandler.billingSupported(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.purchaseResponse(productId, purchaseAnswer_);
		return true;
	}

	public void unbind() {
	}
}
