package com.zalrivio.android.ewallet.ui;

import android.webkit.WebChromeClient;

/**
 * The wallet page's chrome client (alerts, titles and progress as the WebView's defaults).
 */
final class EWalletChromeClient extends WebChromeClient {
	final EWalletWebView webView;

	EWalletChromeClient(EWalletWebView webView) {
		this.webView = webView;
	}
}
