/*
 * Logs each parameter, then POSTs the caller's map to alipay/signGame through HttpClient2, with
 * SignedResponse as the response class. signGame is static, so it works without the lazily built
 * singleton.
 */
package com.zalrivio.android.alipay.nopwd.request;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class SignGameRequest {

	private static SignGameRequest instance;

	public static SignGameRequest getInstance() {
		if (instance == null)
			instance = new SignGameRequest();
		return instance;
	}
	
	private SignGameRequest() {
		
	}
	
	public static void signGame(
		HashMap<String, Object> poularParams,
		RequestCallback2 callBack
	) {
		LogUtils
		.error("SignGameRequest signGame", "<---SignGameRequest params");
		HashMap<String, Object> params = poularParams;
		// A null map throws here, before any request is made.
		for (String key : params.keySet()) {
			LogUtils.debug("SignGameRequest params", key + ":"
					+ params.get(key) + "\n");
		}
		LogUtils
				.error("SignGameRequest signGame", "GetUserInfo params--->");
		HttpClient2.request("POST", "alipay/signGame",
				params, 1118464, com.zalrivio.lib.model.SignedResponse.class, callBack);
	}
	
}
