/*
 * Posts a signed body to alipay/unsign for the appId and uid stored in SdkConfig. buildParams
 * serializes those two values with RequestParams and Base64-encodes them as UTF-8. It appends
 * appKey, takes an upper-cased MD5 of the result as the signature, then URL-encodes both data and
 * sign. Unlike the other requests here, unsign is an instance method and takes no caller
 * parameters.
 */
package com.zalrivio.android.alipay.nopwd.request;

import android.text.TextUtils;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public final class UnSignRequest {

	private static UnSignRequest instance;

	public static UnSignRequest getInstance() {
		if (instance == null)
			instance = new UnSignRequest();
		return instance;
	}
	
	private UnSignRequest() {
		
	}
	
	/**
	 * Any failure in buildParams gives null, which is handed to HttpClient2 as the parameter map.
	 */
	public final void unsign(
		RequestCallback2 callBack
	) {
		HttpClient2.request("POST", "alipay/unsign",
				buildParams(), 1118464, com.zalrivio.lib.model.SignedResponse.class, callBack);
	}
	
	private static HashMap<String, Object> buildParams() {
		String appId = (String)SdkConfig.getInstance().get("appId");
		String uid = (String)SdkConfig.getInstance().get("uid");
		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("uid", uid);
		String data = null;
		try {
			data = Base64Util.encode(params.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		if(data == null || TextUtils.isEmpty(data)) return null; 
		String appKey = SdkConfig.getInstance().getString("appKey");
		if(appKey == null || TextUtils.isEmpty(appKey)) return null; 
		StringBuilder sb = new StringBuilder();
		sb.append(data);
		// The signature covers the Base64 text followed by the key. For example, data abc with key
		// k hashes abck.
		sb.append(appKey);
		String sign = null;
		try {
			sign = Md5Util.md5(sb.toString().getBytes("UTF-8"));
			sign = sign.toUpperCase();
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		if(sign == null || TextUtils.isEmpty(sign))
			return null;
		HashMap<String, Object> h = new HashMap<String, Object>();
		try {
			// Only the sent value is URL-encoded, so +, / and = become %2B, %2F and %3D there. The
			// signature was computed over the raw Base64.
			h.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		h.put("sign", sign);
		h.put("signType", "MD5");
		return h;
	}
	
}
