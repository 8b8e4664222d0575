/*
 * WebView holding the wallet's home and recharge pages, with JavaScript and DOM storage on, zoom
 * and scroll bars off, and the page's JsBridge exposed to scripts as H5ToApp. It records which URL
 * it loaded last, so canGoBack is true only while the recharge page is shown; the back action and
 * the page's onResume rely on that.
 */
package com.zalrivio.android.ewallet.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrivio.lib.config.UrlConfig;

public final class EWalletWebView extends WebView {

	private String currentUrl;

	@SuppressLint("SetJavaScriptEnabled")
	public EWalletWebView(Context activity, EWalletPage.JsBridge jsBridge) {
		super(activity);
		WebSettings settings = getSettings();
		settings.setDomStorageEnabled(true);
		this.getSettings().setBuiltInZoomControls(false);
		this.getSettings().setSupportZoom(false);
		this.setOnLongClickListener(new PaymentFragment(this));
		this.setWebChromeClient(new EWalletChromeClient(this));

		this.getSettings().setSupportZoom(false);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setBuiltInZoomControls(false);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setDefaultTextEncodingName("utf-8");
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		addJavascriptInterface(jsBridge, jsBridge.interfaceName);
	}

	public final void loadHomePage() {
		currentUrl = UrlConfig.HOME_URL;
		loadUrl(UrlConfig.HOME_URL);
	}

	public final void loadRechargePage() {
		currentUrl = UrlConfig.RECHARGE_URL;
		loadUrl(UrlConfig.RECHARGE_URL);
	}

	// "Back" only means leaving the recharge page for the home page
	@Override
	public final boolean canGoBack() {
		// A reference comparison suffices here because currentUrl is set only from the UrlConfig
		// constants themselves.
		return currentUrl == UrlConfig.RECHARGE_URL;
	}
}
