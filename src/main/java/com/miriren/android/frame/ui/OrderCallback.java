/*
 * Receives the result of order creation. A non-empty map is logged entry by entry. Its orderId,
 * the whole map and totalPrice are copied into the fragment's payParams, frameContext is told the
 * order id, and frame.pay() starts payment. A null or empty map ends the transaction with a
 * server_error ERROR. On failure, a message is only toasted while a selection dialog is showing;
 * otherwise it is reported as an ERROR.
 */
package com.miriren.android.frame.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.Map;
import java.util.Set;

final class OrderCallback implements PaymentFragment.PayCallback {

	final PaymentFragment frame;
	
	OrderCallback(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void onPayResult(Map<String, Object> param) {
		// Null and empty maps take the same error path. A map without orderId still goes ahead,
		// storing null as order.id and passing the string "null" to onOrderCreated.
		if (param != null && param.size() > 0) {
			Set<String> keys = param.keySet();
			LogUtils.error("IxlavikActivity", "<---mOrderCallback onOrderCreated params");
			for (String key : keys) {
				LogUtils.debug("IxlavikActivity", key + ":" + param.get(key) + "\n");
			}
			LogUtils.error("IxlavikActivity", "mOrderCallback onOrderCreated params--->");
			frame.payParams.put("order.id", param.get("orderId"));
			frame.frameContext.onOrderCreated(String.valueOf(param.get("orderId")));
			frame.payParams.put("result.payment",param);
			frame.payParams.put("order.price", param.get("totalPrice"));
			
			// pay() runs last, so payParams already holds order.id, result.payment and
			// order.price.
			frame.pay();
		} else {
			PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, frame.frameContext.getString("server_error"));
			frame.notifyTransaction(result);
		}
	}

	@Override
	public final void onPayFailed(String msg) {
		LogUtils.debug("IxlavikActivity", "mOrderCallback onFailed:"+msg);
		// While either selection dialog is visible, the failure is only toasted and no result is
		// sent to the fragment.
		if ((PaymentFragment.paymentListDialog != null && PaymentFragment.paymentListDialog.isShowing()) || 
				(PaymentFragment.secondaryDialog != null && PaymentFragment.secondaryDialog.isShowing())) {
			// A null or empty msg falls back to the server_error string.
			if (msg != null && !TextUtils.isEmpty(msg)) {
				Toast.makeText(SdkConfig.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SdkConfig.getInstance().getContext(), frame.frameContext.getString("server_error"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Here msg is passed unchanged, even when it is null or empty.
			PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, msg);
			frame.notifyTransaction(result);
		}
	}
}
