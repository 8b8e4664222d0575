/*
 * Handles the method chosen from the payment list. It shows the wait dialog, then either defers
 * method 1009 through a PendingPaymentRunnable until initialization, or starts payment right away
 * with the given bean and its plugin. Cancel closes the loading dialog and reports CANCEL.
 */
package com.miriren.android.frame.ui;

import android.util.Log;

import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.LogUtils;
import com.miriren.android.PayBean;

final class PaymentSelectionListener implements PaymentCallback {

	final PaymentFragment frame;
	final PayBean method;

	PaymentSelectionListener(PaymentFragment frame, PayBean method) {
		this.frame = frame;
		this.method = method;
	}

	@Override
	public final void onPaymentSelected(final int methodId, float price) {
		Log.d("IxlavikActivity", "methodId=" + methodId + ",price=" + price);

		frame.showWaitDialog(frame.frameContext
				.getString("wait_for_server_response"));
		LogUtils.info("IxlavikActivity", "onPaymentSelected methodId:"
				+ methodId + ",price:" + price);

		// Only 1009 with initTask still null waits. Any other id, or 1009 once initTask is set,
		// pays at once; price is only logged.
		if (methodId == 1009 && frame.initTask == null) {
			frame.runWhenInitialized(new PendingPaymentRunnable(this,
					methodId));
		} else {
			frame.startPaymentByBean(methodId, method);
			frame.startDskyPaymentPlugin(method);
		}
	}

	@Override
	public final void onPaymentCancel() {
		frame.closeLoadingDialog();
		LogUtils.debug("IxlavikActivity", "displayDskyPaymentList onPaymentCancel");
		PluginResult2 result = new PluginResult2(
				PluginResult2.ResultStatus.CANCEL);
		frame.notifyTransaction(result);
	}
}
