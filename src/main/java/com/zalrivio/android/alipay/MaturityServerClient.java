package com.zalrivio.android.alipay;

import android.content.Context;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the pay server (POST alipay/userInfo) for the payer's Alipay profile, Alipay's XML; null
 * when there is no answer.
 */
final class MaturityServerClient {

	static String requestMaturityInfo(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", SdkConfig.getInstance().getString("appId"));
		params.put("uid", SdkConfig.getInstance().getString("uid"));
		Object reply = HttpClient2.request("POST", "alipay/userInfo", params, 1048577, null);
		if (!(reply instanceof String)) {
			return null;
		}
		try {
			return new JSONObject((String) reply).optString("xml", null);
		} catch (Exception e) {
			return null;
		}
	}
}
