/*
 * Stand-in for the in-app billing library, which is not rebuilt here: passes the billing answers
 * to a listener on the screen's Handler.
 */
package com.wisesharksoftware.billing;

import android.app.Activity;
import android.os.Handler;

public class SimplePurchaseObserver {
	private Handler handler_;
	private IPurchaseObserverListener listener_;

	public SimplePurchaseObserver(Activity activity, Handler handler, IPurchaseObserverListener listener) {
		handler_ = handler;
		listener_ = listener;
	}

	void onBillingSupported(final boolean supported) {
		handler_.post(new Runnable() {
			public void run() {
				listener_.onBillingSupported(supported);
			}
		});
	}

	void onPurchaseResponse(final String itemId, final Consts.ResponseCode responseCode) {
		handler_.post(new Runnable() {
			public void run() {
				if (responseCode == Consts.ResponseCode.RESULT_OK) {
					listener_.onRequestPurchaseResponseOk();
					listener_.onPurchased(itemId);
				} else {
					listener_.onRequestPurchaseResponseError(responseCode);
				}
			}
		});
	}
}
