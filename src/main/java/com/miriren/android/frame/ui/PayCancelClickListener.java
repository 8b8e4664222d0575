package com.miriren.android.frame.ui;

import android.app.Dialog;
import android.view.View;

import com.zalrivio.lib.count.EventReporter;

final class PayCancelClickListener implements View.OnClickListener {

	final PaymentFragment frame;
	final Dialog dialog;

	PayCancelClickListener(PaymentFragment frame, Dialog dialog) {
		this.frame = frame;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Cancel runs any cancel listener on the dialog before the e-wallet (1009) pays the order.
		dialog.cancel();
		frame.startWalletPayment(1009,
				frame.payBean);
		// Records frame.methodId as it is after startWalletPayment returns, not the literal 1009.
		EventReporter.reportEvent(frame.payBean.productId,
				EventReporter.EVENT_DIALOG_PAY, String.valueOf(frame.methodId));
	}
}
