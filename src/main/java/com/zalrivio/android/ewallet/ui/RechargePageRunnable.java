/*
 * Switches to the recharge page; the script bridge posts it to the main thread.
 */
package com.zalrivio.android.ewallet.ui;

final class RechargePageRunnable implements Runnable {
	final EWalletPage page;

	RechargePageRunnable(EWalletPage ewalletpage) {
		page = ewalletpage;
	}

	@Override
	public final void run() {
		page.webView.loadRechargePage();
	}
}
