/*
 * Runs a wallet payment flow for the plugin host. pay() saves the caller's order map and callback,
 * fetches the user's wallet balance and, on success, opens the wallet page; balancePay and
 * eWalletRecharge later run on the same singleton. Each request body is a RequestParams that
 * prepareParams Base64-encodes and signs with the uppercase MD5 of that Base64 text followed by
 * the configured appKey. Each response carries Base64 data and a sign, and dataVerify checks it
 * the same way before the decoded JSON is used. All three request methods read the shared params
 * field, so pay() must run first; balancePay and eWalletRecharge report to the callback that pay()
 * saved.
 */
package com.zalrivio.android.ewallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrivio.android.ewallet.bean.UserInfo;
import com.zalrivio.android.ewallet.callback.UserInfoCallback;
import com.zalrivio.android.ewallet.request.CreateOrderRequest;
import com.zalrivio.android.ewallet.request.GetUserInfoRequest;
import com.zalrivio.android.ewallet.request.RechargeRequest;
import com.zalrivio.android.ewallet.ui.EWalletActivity;
import com.zalrivio.android.ewallet.ui.EWalletPage;
import com.zalrivio.common.json.JsonParser;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.model.CreateOrderResult;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.DeviceIdUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * One shared instance holds the state of the current payment, so each pay() call overwrites
 * params, resultHandler, orderId and methodId for every later step.
 */
public class EWalletPlugin extends PayPluginBase {
	private static final String TAG = "EWalletPlugin";
	/**
	 * Created lazily by getInstance and never cleared.
	 */
	private static EWalletPlugin instance = null;
	/**
	 * The order map given to pay(). It is read by each request method, and getUserInfo writes the
	 * fetched "balance" into it.
	 */
	HashMap<String, Object> params;
	/**
	 * A zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	ResourceHelper resources = null;
	/**
	 * The host callback that receives the outcome of balancePay, eWalletRecharge and cancelPay.
	 */
	PluginCallback resultHandler;
	private EWalletActivity eWalletActivity;

	/**
	 * Codes that choose the body builder in prepareParams; any value other than 1 or 2 falls
	 * through to the balance-pay builder.
	 */
	private static final int METHOD_GET_USER_INFO = 1;
	private static final int METHOD_RECHARGE = 2;
	private static final int METHOD_BALANCE_PAY = 3;

	/**
	 * balancePay replaces this map before filling it, while eWalletRecharge puts its keys into
	 * whatever instance is current.
	 */
	RequestParams resultParams = new RequestParams();
	/**
	 * Taken from pay()'s map and used only as labels in EventReporter calls.
	 */
	String orderId;
	String methodId;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from each creating one.
	 */
	public static EWalletPlugin getInstance() {
		long time = System.currentTimeMillis();
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new EWalletPlugin();
				}
			}
		}
		LogUtils.debug("leaderboard", "init UserPlugin take time:"
				+ (System.currentTimeMillis() - time));
		return instance;
	}

	public PluginCallback getPluginResultHandler() {
		return resultHandler;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setEWalletActivity(EWalletActivity eWalletActivity) {
		this.eWalletActivity = eWalletActivity;
	}

	/**
	 * Casts "id" and "methodid" to String and "context" to Activity, so other types in the map
	 * throw ClassCastException. A balance fetch that succeeds opens the wallet page and reports a
	 * launch event; any failed result goes unchanged to the host callback, and the page is not
	 * opened.
	 */
	@Override
	public void pay(final HashMap<String, Object> params,
			final PluginCallback resultHandler) {
		LogUtils.debug(TAG, "start eWalletPay");
		this.params = params;
		this.resultHandler = resultHandler;

		orderId = (String) params.get("id");
		methodId = (String) params.get("methodid");

		final Activity activity = (Activity) params.get("context");
		// The UserInfoCallback is null here because this step only needs the balance that
		// getUserInfo stores in params.
		getUserInfo(activity, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult2 result) {
				if (result.getStatus() == PluginResult2.ResultStatus.OK) {
					EWalletPage.launch(activity);
					EventReporter.reportEvent(orderId,
							EventReporter.EVENT_PAY_LAUNCH, methodId);
				} else {
					resultHandler.onHandlePluginResult(result);
				}
			}
		}, null);
	}

	/**
	 * Requires params to be set, since the logging loop iterates it. Every failure path reports
	 * ERROR to callback when callback is non-null, and returns. On success the order is: store the
	 * balance in params, report OK, then hand the parsed UserInfo to userInfoCallback.
	 */
	public void getUserInfo(final Activity activity,
			final PluginCallback callback,
			final UserInfoCallback userInfoCallback) {
		LogUtils.error(TAG, "<---EWalletPlugin getUserInfo");
		for (String key : params.keySet()) {
			LogUtils.debug(TAG, key + ":" + params.get(key) + "\n");
		}
		LogUtils.error(TAG, "EWalletPlugin getUserInfo--->");

		final HashMap<String, Object> requestParams = prepareParams(
				METHOD_GET_USER_INFO, params, activity);
		// prepareParams returns null when encoding or signing fails, for example when no appKey is
		// configured, and the request is then never sent.
		if (requestParams == null || requestParams.size() == 0) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(
						ResultStatus.ERROR, getString("server_error")));
			}
			return;
		}

		GetUserInfoRequest.getInstance().send(requestParams,
				new RequestCallback2() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							SignedResponse response = (SignedResponse) object;
							String rawSign = response.sign;
							String dataBase64 = response.data;
							// Decoding runs only for non-empty data, so a null dataJson marks
							// missing data. The check below rejects an empty sign, empty data or
							// empty decoded text alike.
							String dataJson = TextUtils.isEmpty(dataBase64) ? null
									: new String(Base64Util.decode(dataBase64));
							if (rawSign == null || TextUtils.isEmpty(rawSign)
									|| dataBase64 == null
									|| TextUtils.isEmpty(dataBase64)
									|| dataJson == null
									|| TextUtils.isEmpty(dataJson)) {
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							LogUtils.debug(TAG,
									"createOrder response dataBase64:"
											+ dataBase64 + "\n dataJson:"
											+ dataJson + "\n sign:" + rawSign);

							// The JSON is parsed before the signature is checked. A parse
							// exception and a null result both report server_error.
							UserInfo userInfo = null;
							try {
								userInfo = new JsonParser()
										.fromJson(dataJson, UserInfo.class);
							} catch (Exception e) {
								e.printStackTrace();
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							if (userInfo == null) {
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							// Only a response whose signature matches updates the balance. A
							// mismatch reports a different message key from the other failures.
							if (dataVerify(dataBase64, rawSign)) {
								params.put("balance", userInfo.balance);
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.OK, ""));
								}
								if (userInfoCallback != null) {
									userInfoCallback.onUserInfo(userInfo);
								}
							} else {
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("wechat_buy_fail")));
								}
							}
						} else {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										ResultStatus.ERROR,
										getString("server_busy")));
							}
						}
						return;
					}

					@Override
					public void onFail(RequestError error) {
						if (callback != null) {
							callback.onHandlePluginResult(new PluginResult2(
									ResultStatus.ERROR,
									error.toString()));
						}
						return;
					}
				});
	}

	/**
	 * Shows a non-cancelable progress dialog for the request and dismisses it on each exit: a
	 * failed body build, a success callback or a failure callback. It sends the METHOD_BALANCE_PAY
	 * body through CreateOrderRequest. A verified response returns only order_id to the host with
	 * OK, then tells the page that the purchase succeeded.
	 */
	public void balancePay(final Activity activity) {
		LogUtils.error(TAG, "<---EWalletPlugin createPreOrder");
		for (String key : params.keySet()) {
			LogUtils.debug(TAG, key + ":" + params.get(key) + "\n");
		}
		LogUtils.error(TAG, "EWalletPlugin createPreOrder--->");

		// setCancelable(false) and setCanceledOnTouchOutside(false) keep the user from dismissing
		// the dialog while the order request is pending.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(getString("wechat_createorder"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		final HashMap<String, Object> requestParams = prepareParams(
				METHOD_BALANCE_PAY, params, activity);
		if (requestParams == null || requestParams.size() == 0) {
			dialog.dismiss();
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult2(
						ResultStatus.ERROR, getString("server_error")));
			}
			return;
		}

		CreateOrderRequest.getInstance().send(requestParams,
				new RequestCallback2() {
					@Override
					public void onSuccess(Object object) {
						// Any exception from dismiss is swallowed, so the response is still
						// handled and the host is still told the result.
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						if (object != null) {
							SignedResponse response = (SignedResponse) object;
							String rawSign = response.sign;
							String dataBase64 = response.data;
							String dataJson = TextUtils.isEmpty(dataBase64) ? null
									: new String(Base64Util.decode(dataBase64));
							if (rawSign == null || TextUtils.isEmpty(rawSign)
									|| dataBase64 == null
									|| TextUtils.isEmpty(dataBase64)
									|| dataJson == null
									|| TextUtils.isEmpty(dataJson)) {
								if (resultHandler != null) {
									resultHandler.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							CreateOrderResult orderResult = null;
							try {
								orderResult = new JsonParser()
										.fromJson(dataJson, CreateOrderResult.class);
							} catch (Exception e) {
								e.printStackTrace();
								if (resultHandler != null) {
									resultHandler.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							// As in getUserInfo, parsing comes first; here a failed signature
							// check reports server_error like the other failures.
							if (!dataVerify(dataBase64, rawSign)) {
								if (resultHandler != null) {
									resultHandler.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}

							// A fresh map ensures only order_id reaches the host, not keys left by
							// an earlier recharge.
							resultParams = new RequestParams();
							resultParams.put("order_id", orderResult.orderId);
							// The cast that follows requires the activity passed to balancePay to
							// be an EWalletActivity.
							resultHandler.onHandlePluginResult(new PluginResult2(
									ResultStatus.OK, resultParams));
							((EWalletActivity) activity)
									.balancePaySuccess(getString("tips_purchase_ok"));
						} else {
							if (resultHandler != null) {
								resultHandler.onHandlePluginResult(new PluginResult2(
										ResultStatus.ERROR,
										getString("server_busy")));
							}
						}
						return;
					}

					@Override
					public void onFail(RequestError error) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						if (resultHandler != null) {
							resultHandler.onHandlePluginResult(new PluginResult2(
									ResultStatus.ERROR, error.toString()));
						}
						return;
					}
				});
	}

	/**
	 * Builds a recharge order for a chosen pay method and product, using the same dialog, signing
	 * and verification steps as balancePay. A verified response is reported with CREATED_ORDER
	 * rather than OK, carrying the order details and the pay deep link. It then records an order
	 * event whose type depends on payMethod.
	 */
	public void eWalletRecharge(final Activity activity, int payMethod,
			int productId) {
		LogUtils.error(TAG, "<---EWalletPlugin createPreOrder");
		for (String key : params.keySet()) {
			LogUtils.debug(TAG, key + ":" + params.get(key) + "\n");
		}
		LogUtils.error(TAG, "EWalletPlugin createPreOrder--->");

		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(getString("wechat_createorder"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// Works on a copy so that the payMethod and productId strings added for this request do
		// not enter the shared params map.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.putAll(params);
		// Stored as strings because initEWalletRechargeParams casts both values back to String.
		param.put("payMethod", String.valueOf(payMethod));
		param.put("productId", String.valueOf(productId));

		final HashMap<String, Object> requestParams = prepareParams(
				METHOD_RECHARGE, param, activity);
		if (requestParams == null || requestParams.size() == 0) {
			dialog.dismiss();
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult2(
						ResultStatus.ERROR, getString("server_error")));
			}
			return;
		}

		RechargeRequest.getInstance().send(requestParams,
				new RequestCallback2() {
					@Override
					public void onSuccess(Object object) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						if (object != null) {
							SignedResponse response = (SignedResponse) object;
							String rawSign = response.sign;
							String dataBase64 = response.data;
							String dataJson = TextUtils.isEmpty(dataBase64) ? null
									: new String(Base64Util.decode(dataBase64));
							if (rawSign == null || TextUtils.isEmpty(rawSign)
									|| dataBase64 == null
									|| TextUtils.isEmpty(dataBase64)
									|| dataJson == null
									|| TextUtils.isEmpty(dataJson)) {
								if (resultHandler != null) {
									resultHandler.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							CreateOrderResult orderResult = null;
							try {
								orderResult = new JsonParser()
										.fromJson(dataJson, CreateOrderResult.class);
							} catch (Exception e) {
								e.printStackTrace();
								if (resultHandler != null) {
									resultHandler.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}
							if (!dataVerify(dataBase64, rawSign)) {
								if (resultHandler != null) {
									resultHandler.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR,
											getString("server_error")));
								}
								return;
							}

							// The recharge goes on from its created order, whatever the game type.
							resultParams.put("extral_info",
									(String) params.get("extraInfo"));
							resultParams.put("server_id",
									(String) params.get("serverId"));
							resultParams.put("product_id",
									orderResult.productId);
							resultParams.put("product_name",
									orderResult.productName);
							resultParams.put("price", orderResult.price);
							resultParams.put("order_id",
									orderResult.orderId);
							// method_id is the int argument, while the other entries come from the
							// order result or the caller's map.
							resultParams.put("method_id", payMethod);
							resultParams.put("dataJsonStr", dataJson);
							// Requires the parsed result to include payLink; a null payLink throws
							// here after the other keys are already set.
							resultParams.put("deepLink",
									orderResult.payLink.link);
							if (resultHandler != null) {
								resultHandler.onHandlePluginResult(new PluginResult2(
										ResultStatus.CREATED_ORDER,
										resultParams));
							}
							// Only payMethod 1001 selects EVENT_ORDER_1001; every other value, for
							// example 1009, is reported as EVENT_ORDER_OTHER.
							if (payMethod == 1001) {
								EventReporter.reportEvent(orderId,
										EventReporter.EVENT_ORDER_1001,
										methodId);
							} else {
								EventReporter.reportEvent(orderId,
										EventReporter.EVENT_ORDER_OTHER,
										methodId);
							}
						} else {
							if (resultHandler != null) {
								resultHandler.onHandlePluginResult(new PluginResult2(
										ResultStatus.ERROR,
										getString("server_busy")));
							}
						}
						return;
					}

					@Override
					public void onFail(RequestError error) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						if (resultHandler != null) {
							resultHandler.onHandlePluginResult(new PluginResult2(
									ResultStatus.ERROR, error.toString()));
						}
						return;
					}
				});
	}

	/**
	 * Recomputes the signature from the Base64 text, not the decoded JSON, by appending the
	 * configured appKey, hashing with MD5 and uppercasing. It compares that to the received sign
	 * with case-sensitive equals, so a lowercase sign of the same digest fails. A missing appKey
	 * or any exception returns false.
	 */
	final boolean dataVerify(String dataBase64, String RawSign) {
		boolean rawDataVerify = false;
		try {
			String priKey = SdkConfig.getInstance().getString("appKey");
			LogUtils.debug(TAG, "orderCreateDataVerify success sign priKey:***");
			if (priKey == null || TextUtils.isEmpty(priKey)) {
				return false;
			}

			String rawlString = dataBase64 + priKey;
			LogUtils.debug(TAG,
					"orderCreateDataVerify data&appkey:" + dataBase64 + "***");

			// Uppercasing matches the form prepareParams uses for request signs, so both
			// directions compare the same case.
			String md5Str = Md5Util.md5(rawlString).toUpperCase();
			LogUtils.debug(TAG, "orderCreateDataVerify data md5:" + md5Str);

			if (rawlString != null && !TextUtils.isEmpty(rawlString)
					&& md5Str != null && !TextUtils.isEmpty(md5Str)) {
				// RawSign is non-null here because every caller rejects an empty sign before
				// calling.
				rawDataVerify = RawSign.equals(md5Str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(TAG,
					"orderCreateDataVerify signVerify exception:"
							+ e.getMessage());
		}
		return rawDataVerify;
	}

	/**
	 * Steps: build the method's body, Base64-encode its UTF-8 string form, append appKey, MD5 and
	 * uppercase, then URL-encode. Returns null on any encoding failure or when data, appKey or
	 * sign is empty. Callers treat null or an empty map as server_error.
	 */
	private HashMap<String, Object> prepareParams(int method,
			HashMap<String, Object> orderParams, Activity activity) {
		RequestParams params;
		if (method == METHOD_GET_USER_INFO) {
			params = initGetUserInfoParams(orderParams, activity);
		} else if (method == METHOD_RECHARGE) {
			params = initEWalletRechargeParams(orderParams, activity);
		} else {
			params = initBalancePayParams(orderParams, activity);
		}

		String data = null;
		try {
			// The body's toString() is the text that gets signed, so any change to how
			// RequestParams serializes alters both data and sign.
			data = Base64Util.encode(params.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}

		String appKey = SdkConfig.getInstance().getString("appKey");
		if (appKey == null || TextUtils.isEmpty(appKey)) {
			return null;
		}
		LogUtils.debug(TAG, "appKey:***");
		// The sign covers the Base64 text followed by appKey, the same order dataVerify expects
		// from responses.
		String dataAll = data + appKey;

		String sign = null;
		try {
			sign = URLEncoder
					.encode(Md5Util.md5(
							dataAll.toString().getBytes("UTF-8")).toUpperCase(),
							"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}
		LogUtils.debug(TAG, "===> createOrder data:" + data + "\n data&appkey"
				+ data + "***" + "\n sign:" + sign);

		// 设置request请求的参数
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		try {
			// data is URL-encoded because Base64 may contain '+', '/' and '=', while the sign was
			// computed over the unencoded text.
			paramMap.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		paramMap.put("sign", sign);
		// signType tells the server which digest produced sign; only MD5 is produced here.
		paramMap.put("signType", "MD5");
		return paramMap;
	}

	/**
	 * The user-info body holds only appId and uid, both read from SdkConfig.
	 */
	private RequestParams initGetUserInfoParams(
			HashMap<String, Object> orderParams, Activity activity) {
		LogUtils.debug(TAG, "EWalletPlugin getUserInfoParams");

		String appId = (String) SdkConfig.getInstance().get("appId");
		String uid = (String) SdkConfig.getInstance().get("uid");

		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("uid", uid);
		return params;
	}

	/**
	 * Takes appId, uid and channel_id from SdkConfig, and productId, payMethod and outOrderNo from
	 * the copied map that eWalletRecharge prepared.
	 */
	private RequestParams initEWalletRechargeParams(
			HashMap<String, Object> orderParams, Activity activity) {
		LogUtils.debug(TAG, "EWalletPlugin eWalletRechargeParams");

		String appId = (String) SdkConfig.getInstance().get("appId");
		String uid = (String) SdkConfig.getInstance().get("uid");
		String channelId = (String) SdkConfig.getInstance().get(
				"channel_id");
		String productId = (String) orderParams.get("productId");
		String payMethod = (String) orderParams.get("payMethod");
		String outOrderNo = (String) orderParams.get("outOrderNo");

		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("uid", uid);
		params.put("channelId", channelId);
		params.put("productId", productId);
		params.put("payMethod", payMethod);
		params.put("outOrderNo", outOrderNo);

		return params;
	}

	/**
	 * Combines app and device details with the caller's order fields into one body, with payMethod
	 * fixed to "1009".
	 */
	private RequestParams initBalancePayParams(
			HashMap<String, Object> orderParams, Activity activity) {
		LogUtils.debug(TAG, "initCreateOrderParams");

		String appId = (String) SdkConfig.getInstance().get("appId");
		String uid = (String) SdkConfig.getInstance().get("uid");
		String channelId = (String) SdkConfig.getInstance().get("channel_id");
		String deviceName = (String) SdkConfig.getInstance().get("deviceName");
		String appVersion = AppUtils.getAppVersion(activity);
		String sdkVersion = SdkConfig.getInstance().getSdkVersion();
		String imei = AppUtils.getImei(activity);
		String imsi = AppUtils.getImsi(activity);
		String udid = DeviceIdUtils.getUdid(activity);
		String netType = AppUtils.getNetType(activity);
		String osVersion = Build.VERSION.RELEASE;
		String operType = AppUtils.getSimType(activity);

		LogUtils.debug(TAG, "createDskyOrderBeforePaid params:\n" + "appid:"
				+ appId + "\n" + "uid:" + uid + "\n" + "appVersion:"
				+ appVersion + "\n" + "sdkVersion:" + sdkVersion + "\n"
				+ "imei:" + imei + "\n" + "imsi:" + imsi + "\n" + "udid:"
				+ udid + "\n" + "channelId:" + channelId + "\n"
				+ "osVersion:" + osVersion + "\n" + "deviceName:" + deviceName
				+ "\n" + "simType:" + operType + "\n" + "netType:" + netType);

		String outOrderNo = (String) orderParams.get("outOrderNo");
		String productId = (String) orderParams.get("productId");
		// Unboxing requires "quantity" to be an Integer and "price" a Float; a missing value
		// throws NullPointerException and another type throws ClassCastException.
		int quantity = (Integer) orderParams.get("quantity");
		float price = (Float) orderParams.get("price");
		String extraInfo = (String) orderParams.get("extraInfo");
		String callbackUrl = (String) orderParams.get("callbackUrl");
		String productName = (String) orderParams.get("productName");

		// Any non-positive quantity is sent as 1, so 0 or -3 both become 1, while 5 stays 5.
		if (quantity <= 0) {
			quantity = 1;
		}

		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("uid", uid);
		params.put("appVersion", appVersion);
		params.put("sdkVersion", sdkVersion);
		params.put("imei", imei);
		params.put("imsi", imsi);
		params.put("udid", udid);
		params.put("channelId", channelId);
		params.put("osVersion", osVersion);
		params.put("deviceName", deviceName);
		params.put("telOper", operType);
		params.put("netType", netType);
		params.put("outOrderNo", outOrderNo);
		params.put("productId", productId);
		params.put("quantity", quantity);
		params.put("price", price);
		params.put("payMethod", "1009");
		params.put("extraInfo", extraInfo);
		params.put("callbackUrl", callbackUrl);
		params.put("productName", productName);

		HashMap<String, String> jStringHashMap = new HashMap<String, String>();
		for (int i = 0; i < jStringHashMap.size(); i++) {
			for (String key : jStringHashMap.keySet()) {
				String value = jStringHashMap.get(key);
				params.put(key, value);
			}
		}
		return params;
	}

	/**
	 * Reports CANCEL to the saved host callback, if pay() has saved one.
	 */
	public void cancelPay() {
		if (resultHandler != null) {
			resultHandler.onHandlePluginResult(new PluginResult2(
					ResultStatus.CANCEL));
		}
	}

	/**
	 * Loads the string table that getString reads; getString throws NullPointerException if it is
	 * called for a non-empty key before this has run.
	 */
	@Override
	protected void onInitialize(Context context) {
		LogUtils.debug(TAG, "onInitialize");
		resources = new ResourceHelper(context);
		resources.load("miriren/resouce", "string",
				new String[] { "values.xml" });
		resources.init();
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		LogUtils.debug(TAG, "onCreate");
	}

	/**
	 * A null or empty key returns null without touching resources.
	 */
	public String getString(String key) {
		if (!TextUtils.isEmpty(key)) {
			return resources.getString(key);
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getCreateOrderPoint(PluginContext context) {
		return 4;
	}

}
