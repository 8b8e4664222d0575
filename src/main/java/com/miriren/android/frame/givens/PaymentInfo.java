package com.miriren.android.frame.givens;

/**
 * A pay method as the charge center lists it: method id, label, amount and icons.
 */
public class PaymentInfo {
	public int code;
	public String name;
	public float amount;
	public String iconNormal;
	public String iconOnClick;
}
