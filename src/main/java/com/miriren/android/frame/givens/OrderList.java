package com.miriren.android.frame.givens;

import java.util.ArrayList;

/**
 * The item list as the products JSON holds it.
 */
public class OrderList {
	public ArrayList<OrderItem> items;
}
