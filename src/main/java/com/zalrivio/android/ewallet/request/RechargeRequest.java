/*
 * Posts a parameter map to the user/eWalletRecharge endpoint after logging every key and value at
 * debug level, and expects a SignedResponse, which goes to the caller's callback. The class keeps
 * a lazily created singleton, but send is static and uses no instance state.
 */
package com.zalrivio.android.ewallet.request;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class RechargeRequest {
	private static RechargeRequest instance = null;

	public static RechargeRequest getInstance() {
		if (instance == null) {
			instance = new RechargeRequest();
		}
		return instance;
	}

	private RechargeRequest() {
	}

	/**
	 * The map must not be null, because its keys are walked for logging before the request is
	 * made.
	 */
	public static void send(HashMap<String,Object> map,RequestCallback2 callback) {
		LogUtils.debug("EWalletPlugin EWalletRechargeRequest", "<---EWalletPlugin params");
		 for (String key : map.keySet()) { 
				LogUtils.debug("EWalletPlugin EWalletRechargeRequest", key + ":" + map.get(key) + "\n");
			} 
		LogUtils.debug("EWalletPlugin EWalletRechargeRequest", "EWalletRechargeRequest params--->");
		HttpClient2.request("POST", "user/eWalletRecharge", map,1118464, SignedResponse.class, callback);
	}



}
