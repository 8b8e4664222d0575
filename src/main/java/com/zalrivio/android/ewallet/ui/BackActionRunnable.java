/*
 * Back action: returns from the recharge page to home; otherwise cancels the payment and closes
 * the activity.
 */
package com.zalrivio.android.ewallet.ui;

final class BackActionRunnable implements Runnable {
	final EWalletPage page;

	BackActionRunnable(EWalletPage ewalletpage) {
		page = ewalletpage;
	}

	@Override
	public final void run() {
		if (page.webView.canGoBack()) {
			page.webView.loadHomePage();
		} else {
			page.plugin.cancelPay();
			page.activity.finish();
		}
	}
}
