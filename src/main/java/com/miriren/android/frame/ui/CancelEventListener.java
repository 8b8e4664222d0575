/*
 * Dialog cancel listener that turns a cancel of the payment dialog into a CANCEL result for the
 * fragment.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;

import com.zalrivio.lib.plugin.PluginResult2;

final class CancelEventListener implements DialogInterface.OnCancelListener {

	final PaymentFragment frame;
	
	CancelEventListener(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The finished check means a cancel after the transaction has ended sends no result.
		if (!frame.finished) {
			PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.CANCEL);
			frame.notifyTransaction(result);
		}
	}
}
