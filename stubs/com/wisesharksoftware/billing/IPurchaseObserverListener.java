/*
 * Stand-in for the in-app billing library, which is not rebuilt here: what a screen hears of
 * billing.
 */
package com.wisesharksoftware.billing;

public interface IPurchaseObserverListener {
	void onBillingSupported(boolean billingSupported);

	void onPurchased(String itemId);

	void onRefunded(String itemId);

	void onCanceled(String itemId);

	void onNone(String itemId);

	void onRequestPurchaseResponseOk();

	void onRequestPurchaseResponseError(Consts.ResponseCode responseCode);

	void onRestoreTransactionsResponseOk();

	void onRestoreTransactionsResponseError(Consts.ResponseCode responseCode);
}
