/*
 * Holds an order number and a status; toString labels the order number "orderId".
 */
package com.zalrivio.android.wechath5.bean;

import com.zalrivio.lib.core.BaseBean;

public class WxPayResult extends BaseBean {
	public String orderNo;
	public int status;
	@Override
	public String toString() {
		return "WxPayResult [orderId=" + orderNo + ", status="
				+ status + "]";
	}

}
