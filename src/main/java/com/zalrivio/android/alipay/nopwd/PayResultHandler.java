package com.zalrivio.android.alipay.nopwd;

/**
 * The answers of the pay-success dialog.
 */
final class PayResultHandler {

	interface ResultListener {
		void onSuccess();

		void onFailure();
	}
}
