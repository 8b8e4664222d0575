/*
 * Posts a parameter map to the admin/getUserInfo endpoint after logging every key and value, and
 * expects a SignedResponse, which goes to the caller's callback. The class keeps a lazily created
 * singleton, but send is static and uses no instance state.
 */
package com.zalrivio.android.ewallet.request;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class GetUserInfoRequest {
	private static GetUserInfoRequest instance = null;

	public static GetUserInfoRequest getInstance() {
		if (instance == null) {
			instance = new GetUserInfoRequest();
		}
		return instance;
	}

	private GetUserInfoRequest() {
	}

	/**
	 * The map must not be null, because its keys are walked for logging before the request is
	 * made.
	 */
	public static void send(HashMap<String,Object> map,RequestCallback2 callback) {
		LogUtils.error("EWalletPlugin GetUserInfo", "<---EWalletPlugin params");
		 for (String key : map.keySet()) { 
				LogUtils.debug("EWalletPlugin GetUserInfo", key + ":" + map.get(key) + "\n");
			} 
		LogUtils.error("EWalletPlugin GetUserInfo", "GetUserInfo params--->");
		HttpClient2.request("POST", "admin/getUserInfo", map, 1118464,SignedResponse.class, callback);
	}

}
