/*
 * Posts an order-creation request to the app/createOrder endpoint through HttpClient2, with
 * SignedResponse.class as the expected response type, after logging every parameter key and value;
 * the caller's callback receives the outcome.
 */
package com.zalrivio.android.wechat;

import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

/**
 * 微信支付统一下单
 */
public final class WeChatOrderCreator {

	public static final int CREATE_ORDER_TYPE = 8;
	public static final int CREATE_ORDER_FLAG = 0x0002;
	private static WeChatOrderCreator instance;

	/**
	 * Lazily creates the single instance without locking; createOrder itself is static and does
	 * not need the instance.
	 */
	public static WeChatOrderCreator getInstance() {
		if (instance == null) {
			instance = new WeChatOrderCreator();
		}
		return instance;
	}

	private WeChatOrderCreator() {
	}

	/**
	 * 微信支付下单
	 */
	public static void createOrder(HashMap<String, Object> params, RequestCallback2 callback) {

		LogUtils.error("Wechat OrderCreate", "<---orderCreate params");
		for (String key : params.keySet()) {
			LogUtils.debug("Wechat OrderCreate", key + ":" + params.get(key) + "\n");
		}
		LogUtils.error("Wechat OrderCreate", "orderCreate params--->");

		HttpClient2.request("POST", "app/createOrder",
				params, 1118464, SignedResponse.class, callback);
	}
}
