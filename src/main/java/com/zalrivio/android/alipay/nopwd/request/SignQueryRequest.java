/*
 * Logs each parameter, then POSTs the caller's map to alipay/signQuery through HttpClient2, with
 * SignedResponse as the response class. query is static, so the lazily built singleton is not
 * needed to call it.
 */
package com.zalrivio.android.alipay.nopwd.request;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class SignQueryRequest {

	private static SignQueryRequest instance;

	public static SignQueryRequest getInstance() {
		if (instance == null)
			instance = new SignQueryRequest();
		return instance;
	}
	
	private SignQueryRequest() {
		
	}
	
	public static void query(
		HashMap<String, Object> poularParams,
		RequestCallback2 callBack
	) {
		// Logs use the same tags as SignGameRequest, so their entries appear under that name.
		LogUtils
		.error("SignGameRequest signGame", "<---SignGameRequest params");
		HashMap<String, Object> params = poularParams;
		for (String key : params.keySet()) {
			LogUtils.debug("SignGameRequest params", key + ":"
					+ params.get(key) + "\n");
		}
		LogUtils
				.error("SignGameRequest signGame", "GetUserInfo params--->");
		HttpClient2.request("POST", "alipay/signQuery",
				params, 1118464, com.zalrivio.lib.model.SignedResponse.class, callBack);
	}
	
}
