/*
 * Logs each parameter key and value, then sends the caller's map as a POST to app/createOrder
 * through HttpClient2. The callback receives the outcome, with SignedResponse as the response
 * class. createOrder is static, so the lazily built singleton is not needed to call it.
 */
package com.zalrivio.android.alipay.nopwd.request;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;

import java.util.HashMap;

public final class CreateOrderRequest {

	private static CreateOrderRequest instance;

	public static CreateOrderRequest getInstance() {
		if (instance == null)
			instance = new CreateOrderRequest();
		return instance;
	}
	
	private CreateOrderRequest() {
		
	}
	
	public static void createOrder(
		HashMap<String, Object> poularParams,
		RequestCallback2 callBack
	) {
		com.zalrivio.lib.utils.LogUtils
		.error("CreateOrderRequest signGame", "<---CreateOrderRequest params");
		// Aliases the caller's map instead of copying it.
		HashMap<String, Object> params = poularParams;
		// A null map throws here, before any request is sent.
		for (String key : params.keySet()) {
			com.zalrivio.lib.utils.LogUtils.debug("CreateOrderRequest params", key + ":"
					+ params.get(key) + "\n");
		}
		com.zalrivio.lib.utils.LogUtils
				.error("CreateOrderRequest signGame", "CreateOrderRequest params--->");
		HttpClient2.request("POST", "app/createOrder",
				params, 1118464, com.zalrivio.lib.model.SignedResponse.class, callBack);
	}
	
}
