package com.miriren.android.frame.ui;

/**
 * The charge center's answer: a method and amount picked, or the center closed.
 */
interface PaymentCallback {
	void onPaymentSelected(int methodId, float price);

	void onPaymentCancel();
}
