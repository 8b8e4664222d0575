/*
 * Sends signed order-creation parameters to the server. Each entry is logged first, then the whole
 * map is posted to the order-creation path. The reply is parsed as a SignedResponse and handed to
 * the caller's callback.
 */
package com.zalrivio.android.qq;

import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class OrderCreator {
	public static final int CREATE_ORDER_FLAG = 0x02;
	public static final int CREATE_ORDER_MODE = 0x08;
	private static OrderCreator instance;
	
	public static OrderCreator getInstance() {
		if (instance == null)
			instance = new OrderCreator();
		return instance;
	}
	
	private OrderCreator() { }
	
	/**
	 * This method is static, so the getInstance() call that callers make before it does not change
	 * what it does.
	 */
	public static void createOrder(HashMap<String, Object> params, RequestCallback2 callback){
		LogUtils.error("Wechat OrderCreate", "<---orderCreate params");
		for (String key : params.keySet()) 
			LogUtils.debug("Wechat OrderCreate", key + ":" + params.get(key)
					+ "\n");
		LogUtils.error("Wechat OrderCreate", "orderCreate params--->");

		HttpClient2.request(
				"POST",
				"app/createOrder",
				params, 
				1118464,
				SignedResponse.class,callback);
	}
}
