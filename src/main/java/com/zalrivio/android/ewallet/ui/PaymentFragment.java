package com.zalrivio.android.ewallet.ui;

import android.view.View;

/**
 * The wallet page's long-press listener: it takes the long press, so the page shows no text
 * selection or context menu.
 */
final class PaymentFragment implements View.OnLongClickListener {
	final EWalletWebView webView;

	PaymentFragment(EWalletWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}
}
