/*
 * Logs each parameter, then POSTs the caller's map to alipay/signGameVerify through HttpClient2.
 * The callback receives the outcome, with SignedResponse as the response class. verify is static,
 * so the lazily built singleton is not needed to call it.
 */
package com.zalrivio.android.alipay.nopwd.request;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class SignGameVerifyRequest {

	private static SignGameVerifyRequest instance;

	public static SignGameVerifyRequest getInstance() {
		if (instance == null)
			instance = new SignGameVerifyRequest();
		return instance;
	}
	
	private SignGameVerifyRequest() {
		
	}
	
	public static void verify(
		HashMap<String, Object> poularParams,
		RequestCallback2 callBack
	) {
		LogUtils
		.error("SignGameVerifyRequest Verify", "<---SignGameVerifyRequest params");
		HashMap<String, Object> params = poularParams;
		// Iterates the caller's own map; a null map throws here and no request is sent.
		for (String key : params.keySet()) {
			LogUtils.debug("SignGameVerifyRequest params", key + ":"
					+ params.get(key) + "\n");
		}
		LogUtils
				.error("SignGameVerifyRequest Verify", "verify params--->");
		HttpClient2.request("POST", "alipay/signGameVerify",
				params, 1118464, com.zalrivio.lib.model.SignedResponse.class, callBack);
	}
	
}
