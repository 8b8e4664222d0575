/*
 * Pay plugin for QQ wallet payments. pay() first checks that QQ is installed and supports payment.
 * createPreOrder then builds a Base64 payload signed with an MD5 hash over the payload plus the
 * app key, posts it through OrderCreator, and verifies the signed reply the same way. startQQPay
 * then launches the QQ payment with the returned pay data, and the QQ app's answer comes back
 * through QQPayCallback into onQQPayCallBack. The callback, activity, order id and openApi are
 * kept in singleton fields, so onInitialize must run before pay(), and each pay() call redirects
 * every later result to its own callback.
 */
package com.zalrivio.android.qq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrivio.common.json.JsonParser;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.model.CreateOrderResult;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.Md5Util;
import com.zalrivio.lib.utils.DeviceIdUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

//支付插件
public class QQPlugin extends PayPluginBase {
	/**
	 * Set by getInstance or overwritten by onInitialize, so QQPayCallback reaches the instance
	 * that the framework initialised.
	 */
	private static QQPlugin instance;
	/**
	 * Zero-length array that serves only as the monitor for the double-checked creation in
	 * getInstance.
	 */
	private static byte[] lock = new byte[0];
	private Activity activity;

	String logTag = "com.zalrivio.android.qq.QQPlugin";

	/**
	 * Callback from the latest pay() call; every result of the flow goes here, including the QQ
	 * app's later answer.
	 */
	PluginCallback callback = null;
	ResourceHelper resources = null;
	private String productName = "";// 商品名称

	/**
	 * Kept across orders and only added to, so keys from an earlier order remain until the
	 * game_type branch overwrites them.
	 */
	RequestParams createdOrderParams = new RequestParams();
	/**
	 * Order id from the last verified create-order reply; it is reported as the OK result when QQ
	 * confirms the payment.
	 */
	String orderId = null;
	private String methodId = null;// 方法id

	// 关于QQ支付
	private IOpenApi openApi = null;
	/**
	 * Stays null when qqAppId is missing at initialisation, and then openApi is never built.
	 */
	private String qqAppId = null;

	public static QQPlugin getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new QQPlugin();
				}
			}
		}
		return instance;
	}

	/**
	 * QQ钱包支付
	 */
	@SuppressWarnings("unused")
	@Override
	public void pay(HashMap<String, Object> params, PluginCallback callback) {
		LogUtils.error(logTag, "<---QQ钱包支付 params");
		for (String key : params.keySet())
			LogUtils.debug(logTag, key + ":" + params.get(key) + "\n");
		LogUtils.error(logTag, "QQ钱包支付 params:---->");

		// Reads productName, context and methodid from params; the context entry must be an
		// Activity, or the cast throws.
		this.callback = callback;
		productName = (String) params.get("productName");
		activity = (Activity) params.get("context");
		methodId = (String) params.get("methodid");
		// Checks run in this order: QQ installed, open API built, QQ version supports "pay". Each
		// failure reports ERROR and stops before any dialog or network call.
		if (!isQQAvilible()) {
			Toast.makeText(activity, "您没有安装QQ，无法进行支付", Toast.LENGTH_SHORT)
					.show();
			if (this.callback != null)
				this.callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.ResultStatus.ERROR, "没有安装QQ"));
			return;
		}

		// 检查是否支持qq支付接口
		if (openApi == null) {
			LogUtils.error(logTag, "openApi==null");
			if (this.callback != null)
				this.callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.ResultStatus.ERROR,
						getString("server_error")));
			return;
		}
		if (!openApi.isMobileQQSupportApi("pay")) {
			Toast.makeText(activity, "您的QQ版本暂不支持QQ支付", Toast.LENGTH_SHORT)
					.show();
			if (this.callback != null)
				this.callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.ResultStatus.ERROR,
						getString("server_error")));
			return;
		}

		createPreOrder(params);

	}

	/**
	 * 创建预订单
	 */
	private void createPreOrder(final HashMap<String, Object> params) {
		Activity activity = (Activity) params.get("context");
		// A modal dialog that cannot be cancelled stays up until the server replies or parameter
		// building fails.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(getString("wechat_createorder"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		final HashMap<String, Object> reqForOrderCreate = prepareCreateOrderParams(
				params, activity);
		// A null result means a required field or the app key was missing, or encoding failed.
		if (reqForOrderCreate == null || reqForOrderCreate.size() == 0) {
			// Errors from dismiss are swallowed so the error result below is still delivered.
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			if (this.callback != null) {
				this.callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.ResultStatus.ERROR,
						getString("server_error")));
			}
			return;
		}
		// The callback below runs the checks on the reply in this order: fields present, JSON
		// parses, payData present, signature matches. Only then does the payment start.
		OrderCreator.getInstance().createOrder(reqForOrderCreate,
				new RequestCallback2() {
					@Override
					public void onSuccess(Object obj) {
						LogUtils.debug(logTag, logTag
								+ "orderCreate onSuccess");
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}

						// Read only so it can be logged.
						String response_string = (String) SdkConfig.getInstance()
								.get("response_string");
						LogUtils.debug(logTag,
								("createOrder success response string:" + response_string));

						if (obj != null) {
							if (obj instanceof SignedResponse) {

								SignedResponse orderCreateResponse = (SignedResponse) obj;
								String sign = orderCreateResponse.sign;
								String dataBase64 = orderCreateResponse.data;

								// Decodes only when data is present, so an empty data field leaves
								// dataJson null and fails the check below.
								String dataJson = TextUtils.isEmpty(dataBase64) ? null
										: new String(Base64Util.decode(dataBase64));

								// Any empty sign, data or decoded JSON is reported as
								// server_error.
								if (sign == null || TextUtils.isEmpty(sign)
										|| dataBase64 == null
										|| TextUtils.isEmpty(dataBase64)
										|| dataJson == null
										|| TextUtils.isEmpty(dataJson)) {
									if (callback != null) {
										callback.onHandlePluginResult(new PluginResult2(
												PluginResult2.ResultStatus.ERROR,
												getString("server_error")));
									}
									return;
								} else {
									LogUtils.debug(logTag,
											("createOrder response dataBase64:"
													+ dataBase64 + "\n dataJson:"
													+ dataJson + "\n sign:" + sign));
								}

								CreateOrderResult payInfo = null;
								try {
									// Parsing comes before the signature check, so a reply that
									// fails to parse or lacks payData is rejected without
									// dataVerify being called.
									payInfo = new JsonParser().fromJson(dataJson, CreateOrderResult.class);
								} catch (Exception e) {
									e.printStackTrace();
									if (callback != null) {
										callback.onHandlePluginResult(new PluginResult2(
												PluginResult2.ResultStatus.ERROR,
												getString("server_error")));
									}
									return;
								}

								if (payInfo == null || payInfo.payData == null) {
									if (callback != null) {
										callback.onHandlePluginResult(new PluginResult2(
												PluginResult2.ResultStatus.ERROR,
												getString("server_error")));
									}
									return;
								}

								// The hash is recomputed over the raw Base64 text, not the decoded
								// JSON, and must match sign exactly, including letter case.
								boolean dataVerify = dataVerify(dataBase64, sign);
								if (!dataVerify) {
									if (callback != null) {
										callback.onHandlePluginResult(new PluginResult2(
												PluginResult2.ResultStatus.ERROR,
												getString("server_error")));
									}
									return;
								}

								// Writes the new order id back into the caller's params map.
								params.put("order.id", payInfo.orderId);

								String game_type = SdkConfig
										.getInstance().getString("game_type");
								// When game_type is "1", the callback first receives a
								// CREATED_ORDER result with extral_info, server_id and order_id.
								// It later receives the final payment result through the same
								// callback.
								if ("1".equals(game_type)) {
									createdOrderParams.put("extral_info",
											(String) params.get("extraInfo"));
									createdOrderParams
											.put("server_id", (String) params
													.get("serverId"));
									createdOrderParams.put("order_id",
											payInfo.orderId);
									if (callback != null) {
										callback.onHandlePluginResult(new PluginResult2(
												PluginResult2.ResultStatus.CREATED_ORDER,
												createdOrderParams));
									}
								}

								// Stored so that onQQPayCallBack can report it when QQ confirms
								// the payment.
								orderId = payInfo.orderId;
								startQQPay(payInfo);
							}
						} else {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										PluginResult2.ResultStatus.ERROR,
										getString("server_busy")));
							}
						}
					}

					@Override
					public void onFail(RequestError error) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						// Error code 2 becomes an OK result carrying "already_paid"; every other
						// code becomes ERROR with the error's text.
						if (error.code == 2) {
							PluginResult2 result = new PluginResult2(
									PluginResult2.ResultStatus.OK,
									"already_paid");
							if (callback != null) {
								callback.onHandlePluginResult(result);
							}
						} else {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										PluginResult2.ResultStatus.ERROR, error
												.toString()));
							}
						}
					}
				});
	}

	/**
	 * Copies the server's pay data into a PayApi request and hands it to the QQ open API. The QQ
	 * app's answer arrives later through QQPayCallback.
	 */
	final void startQQPay(CreateOrderResult payInfo) {

		LogUtils.debug(logTag, "appId=" + payInfo.payData.appId
				+ ",tokenId=" + payInfo.payData.tokenId + ",nonce=" + payInfo.payData.nonce
				+ ",timeStamp=" + payInfo.payData.timeStamp + ",bargainorId="
				+ payInfo.payData.bargainorId + ",sig=" + payInfo.payData.sig + ",sigType="
				+ payInfo.payData.sigType);

		PayApi api = new PayApi();
		try {
			api.appId = payInfo.payData.appId;
			api.serialNumber = "1";
			// The scheme is "qwallet" followed by the app id; for example, app id 123 gives
			// qwallet123.
			api.callbackScheme = "qwallet" + payInfo.payData.appId;
			api.tokenId = payInfo.payData.tokenId;
			api.pubAcc = "";
			api.pubAccHint = "";
			api.nonce = payInfo.payData.nonce;
			// A null or non-numeric timeStamp throws here; the catch below only prints the trace,
			// so no result reaches the callback.
			api.timeStamp = Long.parseLong(payInfo.payData.timeStamp);
			api.bargainorId = payInfo.payData.bargainorId;
			api.sig = payInfo.payData.sig;
			api.sigType = payInfo.payData.sigType;
			// When checkParams rejects the filled request, a toast is shown and pay_params_error
			// is reported instead of calling QQ.
			boolean isParamOK = api.checkParams();
			if (!isParamOK) {
				// 参数不完整
				Toast.makeText(activity, "QQ参数不完整", Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onHandlePluginResult(new PluginResult2(
							PluginResult2.ResultStatus.ERROR, getString("pay_params_error")));
				}
				return;
			}
			// Logs the value returned by execApi; no result is sent from here.
			LogUtils.logFlag(logTag, openApi.execApi(api));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// sign验证
	final boolean dataVerify(String dataBase64Str, String sign) {
		// Returns false when appKey is missing or hashing throws. Otherwise it compares sign with
		// the uppercase MD5 of the Base64 text followed by appKey. For example, data "QUJD" with
		// key "k" hashes the string "QUJDk".
		try {
			String pri_key = SdkConfig
					.getInstance().getString("appKey");

			if (pri_key == null || TextUtils.isEmpty(pri_key)) {
				return false;
			}
			// 用从服务器返回的dataBase64字段的值加上appkey，再md5，然后与sign对比
			StringBuffer data_sb = new StringBuffer();
			data_sb.append(dataBase64Str).append(pri_key);
			String dataMD5Str = Md5Util.md5(data_sb.toString())
					.toUpperCase();
			LogUtils.debug(logTag, ("orderCreateDataVerify data md5:" + dataMD5Str));

			if (data_sb == null
					|| TextUtils.isEmpty(data_sb)
					|| dataMD5Str == null
					|| TextUtils.isEmpty(dataMD5Str)) {
				return false;
			}
			// sign is non-null here because createPreOrder rejects an empty sign before calling
			// this method.
			return sign.equals(dataMD5Str);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(logTag,
					("orderCreateDataVerify signVerify exception:"
							+ e.getMessage()));
			return false;
		}

	}

	// 创建订单--请求参数
	private HashMap<String, Object> prepareCreateOrderParams(
			HashMap<String, Object> params, Activity activity) {
		// The request has three keys: data, which is the URL-encoded Base64 of the parameters'
		// string form; sign; and signType "MD5". Any failed step returns null, which
		// createPreOrder reports as server_error.
		RequestParams initCreateOrderParams = initCreateOrderParams(params,
				activity);
		if (initCreateOrderParams == null) {
			return null;
		}
		// data
		String data_base64 = null;
		try {
			data_base64 = Base64Util.encode(initCreateOrderParams
					.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		if (data_base64 == null || TextUtils.isEmpty(data_base64)) {
			return null;
		}

		// sign
		String app_key = SdkConfig
				.getInstance().getString("appKey");
		if (app_key == null || TextUtils.isEmpty(app_key)) {
			return null;
		}
		// The hash covers the Base64 text before URL encoding, matching how dataVerify checks
		// replies, and this plain text is also the form that is logged.
		String data_base64_2 = data_base64 + app_key;

		String sign = null;
		try {
			// The sign is the uppercase MD5 hex of Base64 plus appKey, computed over UTF-8 bytes
			// and then URL-encoded.
			sign = URLEncoder.encode(Md5Util
					.md5(data_base64_2.toString().getBytes("UTF-8"))
					.toUpperCase(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		} else {
			LogUtils.debug(logTag, ("===> createOrder data:" + data_base64
					+ "\n sign:" + sign));
		}

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		try {
			requestParams.put("data", URLEncoder.encode(data_base64, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		requestParams.put("sign", sign);
		requestParams.put("signType", "MD5");
		return requestParams;
	}

	// 创建订单--请求参数
	private RequestParams initCreateOrderParams(
			HashMap<String, Object> params, Activity activity) {
		// Values come from three places: the global SdkConfig (appId, uid, channel_id,
		// deviceName), device helpers for the activity, and the caller's params.
		LogUtils.debug(logTag, "WechatPayPlugin initCreateOrderParams");
		String appId = (String) SdkConfig.getInstance()
				.get("appId");
		String uid = (String) SdkConfig.getInstance()
				.get("uid");
		String appVersion = AppUtils.getAppVersion(activity);
		String sdkVersion = SdkConfig.getInstance().getSdkVersion();
		String imei = AppUtils.getImei(activity);
		String imsi = AppUtils.getImsi(activity);
		String udid = DeviceIdUtils.getUdid(activity);
		String channelId = (String) SdkConfig.getInstance()
				.get("channel_id");
		String osVersion = (String) params.get("osVersion");
		String deviceName = (String) SdkConfig.getInstance()
				.get("deviceName");
		String telOper = (String) params.get("telOper");
		String netType = AppUtils.getNetType(activity);
		String outOrderNo = (String) params.get("outOrderNo");
		String productId = (String) params.get("productId");
		// quantity and price are unboxed directly, so a missing or differently typed entry throws
		// here instead of taking a default.
		int quantity = (Integer) params.get("quantity");
		float price = (Float) params.get("price");
		String payMethod = (String) params.get("payMethod");
		String extraInfo = (String) params.get("extraInfo");
		String callbackUrl = (String) params.get("callbackUrl");

		// A null, empty or "-1" payMethod is replaced with "1001".
		if (payMethod == null || TextUtils.isEmpty(payMethod)
				|| "-1".equals(payMethod)) {
			payMethod = "1001";
		}
		// Zero or negative quantities become 1; for example, 0 is sent as 1.
		if (quantity <= 0) {
			quantity = 1;
		}

		// outOrderNo, appId, uid, channelId and productId are required; any null or empty one
		// makes the method return null.
		if (outOrderNo == null || TextUtils.isEmpty(outOrderNo) || appId == null
				|| TextUtils.isEmpty(appId) || uid == null
				|| TextUtils.isEmpty(uid) || channelId == null
				|| TextUtils.isEmpty(channelId) || productId == null
				|| TextUtils.isEmpty(productId) || payMethod == null
				|| TextUtils.isEmpty(payMethod)) {
			return null;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("appId", appId);
		requestParams.put("uid", uid);
		requestParams.put("appVersion", appVersion);
		requestParams.put("sdkVersion", sdkVersion);
		requestParams.put("imei", imei);
		requestParams.put("imsi", imsi);
		requestParams.put("udid", udid);
		requestParams.put("channelId", channelId);
		requestParams.put("osVersion", osVersion);
		requestParams.put("deviceName", deviceName);		
		requestParams.put("telOper", telOper);
		requestParams.put("netType", netType);
		requestParams.put("outOrderNo", outOrderNo);
		requestParams.put("productId", productId);
		requestParams.put("quantity", quantity);
		requestParams.put("price", price);
		requestParams.put("payMethod", payMethod);
		requestParams.put("extraInfo", extraInfo);
		requestParams.put("callbackUrl", callbackUrl);
		// productName comes from the field that pay() set, not from params.
		requestParams.put("productName", productName);
		return requestParams;
	}

	public String getString(String key) {
		// A null or empty key gives null. resources exists only after onInitialize, so lookups
		// need initialisation first.
		if (!TextUtils.isEmpty(key))
			return resources.getString(key);
		return null;
	}

	@Override
	protected void onInitialize(Context context) {
		// Makes the initialised instance the singleton, so getInstance and QQPayCallback reach
		// this object.
		instance = this;
		resources = new ResourceHelper(context);
		resources.addResources("miriren/resouce", "string", new String[]{"values.xml"});
		resources.load();
		qqAppId = (String) SdkConfig
				.getInstance(context).get("qqAppId");
		// Without qqAppId, openApi stays null, and pay() then reports server_error.
		if (qqAppId == null) {
			LogUtils.error(logTag, "qqAppId==null");
			return;
		}
		openApi = OpenApiFactory.getInstance(context, qqAppId);
	}

	/**
	 * Maps the QQ app's answer to a result. Only a PayResponse whose isSuccess is true gives OK
	 * with the stored orderId; a null response, a failed payment or any other response type gives
	 * ERROR with no message.
	 */
	public void onQQPayCallBack(BaseResponse resp) {
		if (resp == null) {
			if (callback != null) {
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultStatus.ERROR);
				callback.onHandlePluginResult(result);
			}
		} else {
			if (resp instanceof PayResponse) {
				if (((PayResponse) resp).isSuccess()) {
					if (callback != null) {
						PluginResult2 result = new PluginResult2(
								PluginResult2.ResultStatus.OK, orderId);
						callback.onHandlePluginResult(result);
					}
				} else {
					if (callback != null) {
						PluginResult2 result = new PluginResult2(
								PluginResult2.ResultStatus.ERROR);
						callback.onHandlePluginResult(result);
					}
				}
			} else {
				if (callback != null) {
					PluginResult2 result = new PluginResult2(
							PluginResult2.ResultStatus.ERROR);
					callback.onHandlePluginResult(result);
				}
			}
		}
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> payments) {
		// Returns true, meaning this payment method is filtered out, when the network is
		// unavailable or QQ is not installed.
		return !(AppUtils
				.isNetworkAvailable(SdkConfig.getInstance().getContext()) && isQQAvilible());
	}

	/**
	 * 是否安装了QQ
	 */
	public boolean isQQAvilible() {
		boolean result = false;
		// Checks for the QQ package using the context held in SdkConfig, not the paying activity.
		result = AppUtils.isAppInstalled(SdkConfig
				.getInstance().getContext(),
				"com.tencent.mobileqq");
		LogUtils.info(logTag, "isQQAvilible" + result);
		return result;
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}

	@Override
	public int getCreateOrderPoint(PluginContext pluginContext) {
		return 4;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
