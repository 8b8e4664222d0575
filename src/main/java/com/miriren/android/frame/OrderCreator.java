/*
 * createPayment builds the order JSON from SdkConfig and the extra map, Base64-encodes it, signs
 * it with the app key and passes the form to createOrder. The reply is checked with
 * PaymentFragment.verifySign before its fields are copied out. The caller gets onFail for a local
 * signing error or for a request failure, and onSuccess otherwise.
 */
package com.miriren.android.frame;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.DataUtils;
import com.miriren.android.frame.givens.ParamBuilder;
import com.miriren.android.frame.ui.PaymentFragment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates orders on the pay server (app/createOrder): createOrder sends the frame's signed form
 * and answers the SignedResponse; createPayment signs the order itself and answers a ParamBuilder
 * whose label is the order id.
 */
public final class OrderCreator {
	private static OrderCreator instance;

	public static synchronized OrderCreator getInstance() {
		if (instance == null) {
			instance = new OrderCreator();
		}
		return instance;
	}

	public void createOrder(HashMap<String, Object> params, RequestCallback2 callback) {
		HttpClient2.request("POST", "app/createOrder", params, 0, SignedResponse.class, callback);
	}

	public void createPayment(int methodId, int orderType, float price, HashMap<String, Object> extra,
			boolean fromWallet, final RequestCallback2 callback) {
		SdkConfig config = SdkConfig.getInstance();
		RequestParams order = new RequestParams();
		order.put("appId", config.getString("appId"));
		order.put("uid", config.getString("uid"));
		order.put("outOrderNo", DataUtils.generateRandomId());
		order.put("payMethod", String.valueOf(methodId));
		order.put("orderType", orderType);
		order.put("price", price);
		order.put("productId", extra.get("product_id"));
		order.put("productName", extra.get("product_name"));
		order.put("extraInfo", extra.get("extral_info"));
		order.put("serverId", extra.get("server_id"));
		HashMap<String, Object> form = new HashMap<String, Object>();
		try {
			// The sign covers the Base64 text before URL encoding, with the appKey appended to it,
			// and is upper-cased.
			String data = Base64Util.encode(order.toString().getBytes("UTF-8"));
			form.put("data", URLEncoder.encode(data, "UTF-8"));
			form.put("sign", DataUtils.md5(data + config.getConfig("appKey")).toUpperCase());
			form.put("signType", "MD5");
		} catch (Exception e) {
			// Any encoding or hashing failure ends here with code -1, and no request is sent.
			callback.onFail(new RequestError(-1, e.toString()));
			return;
		}
		createOrder(form, new RequestCallback2() {
			@Override
			public void onSuccess(Object object) {
				SignedResponse reply = (SignedResponse) object;
				ParamBuilder payment = new ParamBuilder();
				try {
					// If the sign fails verification or decoding throws, the caller still gets
					// onSuccess, with a ParamBuilder that holds no fields from the reply.
					if (PaymentFragment.verifySign(reply.data, reply.sign)) {
						Map<String, Object> values = DataUtils.parseMap(new String(Base64Util.decode(reply.data), "UTF-8"));
						for (Map.Entry<String, Object> value : values.entrySet()) {
							payment.put(value.getKey(), value.getValue());
						}
						// The label is the orderId from the decoded map, or null when there is
						// none; a non-String value throws ClassCastException, which the catch
						// below absorbs after the fields were already copied.
						payment.label = (String) values.get("orderId");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onSuccess(payment);
			}

			@Override
			public void onFail(RequestError error) {
				callback.onFail(error);
			}
		});
	}
}
