/*
 * WebViewClient for HtmlDialog that loads every clicked link in the same WebView.
 */
package com.miriren.android.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {
	final HtmlDialog dialog;
	
	PageClient(HtmlDialog hDialog){
		dialog = hDialog;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 在当前WebView中打开链接
		view.loadUrl(url);
		// Returning true tells the WebView that the app has handled the URL, so no other app is
		// asked.
		return true;
	}
}
