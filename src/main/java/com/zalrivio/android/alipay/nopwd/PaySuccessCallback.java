/*
 * Result listener that, on success, hands the stored order number, agreement number and order
 * result back to the plugin's paySuccessCallback; a failure leads to no call.
 */
package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.model.CreateOrderResult;

final class PaySuccessCallback implements PayResultHandler.ResultListener {
	PaySuccessCallback(AlipayFastPlugin plugin, String orderNo,
			String message, CreateOrderResult callback) {
		this.plugin = plugin;
		this.orderNo = orderNo;
		// The constructor's message argument is kept as the agreement number that is passed on
		// when the payment succeeds.
		this.agreementNo = message;
		this.callback = callback;
	}

	@Override
	public final void onSuccess() {
		this.plugin.paySuccessCallback(this.orderNo, this.agreementNo,
				this.callback);
	}

	@Override
	public final void onFailure() {
	}

	private final AlipayFastPlugin plugin;
	private final String orderNo;
	private final String agreementNo;
	private final CreateOrderResult callback;
}
