package com.miriren.android.frame.ui;

/**
 * A charge-center pick that waited for the fragment's setup: it starts that payment.
 */
final class PendingPaymentRunnable implements Runnable {
	final PaymentSelectionListener listener;
	final int methodId;

	PendingPaymentRunnable(PaymentSelectionListener listener, int methodId) {
		this.listener = listener;
		this.methodId = methodId;
	}

	@Override
	public final void run() {
		listener.frame.startPaymentByBean(methodId, listener.method);
		listener.frame.startDskyPaymentPlugin(listener.method);
	}
}
