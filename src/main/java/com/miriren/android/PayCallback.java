/*
 * Callback for a payment's events: order creation, and the charge page's success, its failure with
 * a code and message, or a cancel.
 */
package com.miriren.android;

/**
 * 支付回调接口
 *
 */
public interface PayCallback {
	void onOrderCreated(String orderId);

	void onChargePageSuccess(String orderInfo);

	void onChargePageFailed(int errorCode, String errorMsg);

	void onChargePageCancel();
}
