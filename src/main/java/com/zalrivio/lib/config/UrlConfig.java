package com.zalrivio.lib.config;

/**
 * The e-wallet's two pages, shipped in the app's assets.
 */
public final class UrlConfig {
	public static final String HOME_URL = "file:///android_asset/ewallet/home.html";
	public static final String RECHARGE_URL = "file:///android_asset/ewallet/recharge.html";
}
