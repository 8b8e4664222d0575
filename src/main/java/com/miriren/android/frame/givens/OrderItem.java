package com.miriren.android.frame.givens;

/**
 * An item the pay frame sells, and whether it is paid on this device.
 */
public class OrderItem {
	public boolean paid;
	public boolean checked;
	public OrderDetail detail;
}
