/*
 * Closes the wallet activity; the page posts it one second after a successful balance pay.
 */
package com.zalrivio.android.ewallet.ui;

final class FinishRunnable implements Runnable {
	final EWalletPage page;

	FinishRunnable(EWalletPage ewalletpage) {
		page = ewalletpage;
	}

	@Override
	public final void run() {
		page.activity.finish();
	}
}
