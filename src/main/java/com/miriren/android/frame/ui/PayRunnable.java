/*
 * Runnable that sends the fragment's shared payParams to the payment plugin, with results going to
 * a PayResultHandler built around this runnable.
 */
package com.miriren.android.frame.ui;

final class PayRunnable implements Runnable {

	final PaymentFragment frame;

	PayRunnable(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		frame.plugin.pay(frame.payParams, new PayResultHandler(this));
	}
}
