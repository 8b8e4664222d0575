/*
 * Serializable order description passed to the pay calls; every field is public and mutable, with
 * a null or zero default.
 */
package com.miriren.android;

import java.io.Serializable;

/**
 * 支付信息类
 * 
 *
 */
public class PayBean implements Serializable{
	/**
	 * 商户订单号
	 */
	public String outOrderNo = null;
	/**
	 * 商品Id/代码
	 */
	public String productId = null;
	/**
	 * 产品/商品描述
	 */
	public String desc = null;
	/**
	 * 价格
	 */
	public float price = 0;

	/**
	 * 购买数量
	 */
	public int quantity = 0;
	/**
	 * 额外信息
	 */
	public String extraInfo = null;
	/**
	 * 通知回调地址
	 */
	public String callbackUrl = null;

	public String tag = null;
	/** the product's name, shown on the charge center and sent with the order */
	public String productName = null;
	public String referer = null;

	/**
	 * Sets seven of the ten fields; tag, productName and referer stay null until they are assigned
	 * directly.
	 */
	public PayBean(String outOrderNo, String productId, String desc,
			float price, int quantity, String extraInfo, String callbackUrl) {
		super();
		this.outOrderNo = outOrderNo;
		this.productId = productId;
		this.desc = desc;
		this.price = price;
		this.quantity = quantity;
		this.extraInfo = extraInfo;
		this.callbackUrl = callbackUrl;
	}

	/**
	 * Leaves every field at its default, so the fields can be filled one by one.
	 */
	public PayBean(){
		
	}

	@Override
	public String toString() {
		// Leaves out tag, productName and referer, so two beans that differ only in those fields
		// print the same.
		return "MiriRenBean outOrderNo:"+outOrderNo+"|productId:"+productId+"|desc:"+desc+"|price:"+price+"|quantity:"+quantity+"|extraInfo:"+extraInfo+"|callbackUrl:"+callbackUrl;
	}
}
