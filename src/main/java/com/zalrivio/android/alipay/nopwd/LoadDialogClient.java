package com.zalrivio.android.alipay.nopwd;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the load dialog's links in its own WebView.
 */
final class LoadDialogClient extends WebViewClient {
	final LoadDialog dialog;

	LoadDialogClient(LoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
