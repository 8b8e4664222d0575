package com.zalrivio.android.alipay;

import android.content.Context;

/**
 * Fetches and caches the payer's Alipay profile off the main thread.
 */
final class MaturityFetchTask implements Runnable {
	final AlipayUserMaturity maturity;
	final Context context;

	MaturityFetchTask(AlipayUserMaturity maturity, Context context) {
		this.maturity = maturity;
		this.context = context;
	}

	@Override
	public void run() {
		maturity.getFlagForServer(context);
	}
}
