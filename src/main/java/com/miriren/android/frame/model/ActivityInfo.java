package com.miriren.android.frame.model;

/**
 * A promo for the e-wallet: title and HTML body.
 */
public class ActivityInfo {
	public String title;
	public String body;
}
