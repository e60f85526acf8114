/*
 * Stand-in for the in-app billing library, which is not rebuilt here: hands the billing service's
 * answers to the registered observers.
 */
package com.wisesharksoftware.billing;

import java.util.HashSet;

public class ResponseHandler {
	private static final HashSet<SimplePurchaseObserver> observers_ = new HashSet<SimplePurchaseObserver>();

	public static synchronized void register(SimplePurchaseObserver observer) {
		observers_.add(observer);
	}

	public static synchronized void unregister(SimplePurchaseObserver observer) {
		observers_.remove(observer);
	}

	static synchronized void billingSupported(boolean supported) {
		for (SimplePurchaseObserver observer : observers_) {
			observer.onBillingSupported(supported);
		}
	}

	static synchronized void purchaseResponse(String itemId, Consts.ResponseCode responseCode) {
		for (SimplePurchaseObserver observer : observers_) {
			observer.onPurchaseResponse(itemId, responseCode);
		}
	}
}
