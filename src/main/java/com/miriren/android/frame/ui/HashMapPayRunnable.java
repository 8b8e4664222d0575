/*
 * Runnable that passes a caller-supplied parameter map to the fragment's payment plugin, with
 * results going to a PayPluginCallback built around this runnable.
 */
package com.miriren.android.frame.ui;

import java.util.HashMap;

final class HashMapPayRunnable implements Runnable {

	final PaymentFragment frame;
	final HashMap params;

	HashMapPayRunnable(PaymentFragment frame, HashMap params) {
		this.frame = frame;
		this.params = params;
	}

	@Override
	public final void run() {
		frame.plugin.pay(params, new PayPluginCallback(this));
	}
}
