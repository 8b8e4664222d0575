/*
 * Click handler that forwards any tap on its view to the given PaymentActionListener's onCancel,
 * whichever view was tapped.
 */
package com.zalrivio.android.alipay.nopwd;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	CancelClickListener(PaymentDialog dialog, PaymentDialog.PaymentActionListener listener) {
		this.owner = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		this.listener.onCancel();
	}

	private final PaymentDialog owner;
	private final PaymentDialog.PaymentActionListener listener;
}
