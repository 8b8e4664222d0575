package com.miriren.android.frame.givens;

/**
 * What an item sells: its product code, name and price, the payer's label and how many.
 */
public class OrderDetail {
	public String orderNo;
	public String payerName;
	public String productCode;
	public int count;
	public float price;
	public String name;
	public String icon;
	/** 3: an online charge point */
	public int type;
	public String id;
	public String desc;
}
