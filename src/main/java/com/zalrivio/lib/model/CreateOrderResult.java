package com.zalrivio.lib.model;

import com.zalrivio.lib.core.BaseBean;

/**
 * The data of an order reply (app/createOrder, user/eWalletRecharge).
 */
public class CreateOrderResult extends BaseBean {
	public String orderId;
	public String productId;
	public String productName;
	public String price;
	public PayData payData;
	public PayInfo payInfo;
	public PayLink payLink;

	/** a QQ wallet pay request */
	public static class PayData extends BaseBean {
		public String appId;
		public String tokenId;
		public String nonce;
		public String timeStamp;
		public String bargainorId;
		public String sig;
		public String sigType;
	}

	/** a WeChat H5 deep link, or a WeChat app pay request */
	public static class PayInfo extends BaseBean {
		public String deepLink;
		public String appId;
		public String partnerId;
		public String prepayId;
		public String nonceStr;
		public String timeStamp;
		public String packageValue;
		public String sign;
	}

	public static class PayLink extends BaseBean {
		public String link;
	}
}
