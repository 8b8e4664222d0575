/*
 * Runnable that resets third-party status, marks the fragment's current methodId as fast-pay used,
 * and then opens the selection screen.
 */
package com.miriren.android.frame.ui;

import com.miriren.android.frame.thirdparty.ThirdPartyManager;

final class InitRunnable implements Runnable {

	final PaymentFragment frame;

	InitRunnable(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		ThirdPartyManager.resetStatus();
		ThirdPartyManager.markFastPayUsed(frame.methodId);
		frame.showSelectCenter();
	}
}
