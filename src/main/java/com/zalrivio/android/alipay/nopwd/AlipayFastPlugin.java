package com.zalrivio.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalrivio.android.alipay.nopwd.bean.SignAckVerify;
import com.zalrivio.android.alipay.nopwd.bean.SignGame;
import com.zalrivio.android.alipay.nopwd.bean.SignQuery;
import com.zalrivio.android.alipay.nopwd.request.CreateOrderRequest;
import com.zalrivio.android.alipay.nopwd.request.SignGameRequest;
import com.zalrivio.android.alipay.nopwd.request.SignGameVerifyRequest;
import com.zalrivio.android.alipay.nopwd.request.SignQueryRequest;
import com.zalrivio.base.codec.encoding.ParamCodec;
import com.zalrivio.common.json.JsonParser;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.model.CreateOrderResult;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.config.ServerConfig;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.plugin.pay.ThirdPayPlugin;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.DeviceIdUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class AlipayFastPlugin extends ThirdPayPlugin {

	private static final String tag = "AlipayFastPlugin";

	/**
	 * Created in onInitialize, so getString with a non-empty id needs onInitialize to have run
	 * first.
	 */
	private ResourceHelper resourceHelper;

	/**
	 * Request kinds dispatched by prepareParams; createOrder passes the literal 4 and
	 * getCreateOrderPoint also returns 4, both equal to createOrderType.
	 */
	public static final int signGameType = 2;
	public static final int createOrderType = 4;
	public static final int signVerifyType = 3;
	public static final int signQueryType = 1;

	/**
	 * Returns null for a null or empty id without touching resourceHelper; otherwise it looks the
	 * id up among the string resources loaded in onInitialize.
	 */
	public String getString(String id) {
		if (!TextUtils.isEmpty(id))
			return resourceHelper.getString(id);
		return null;
	}

	public static final String payParamsKey = "pay_params";

	/**
	 * Static, so it is shared by all instances and each pay() call replaces it; order,
	 * sign-query-from-app and cancel results all go to whichever callback was set last.
	 */
	public static PluginCallback pluginCallback;

	/**
	 * Static so dissmissPaydialog can close the confirmation dialog without an instance;
	 * createOrder also closes it on success and on error code 4000706.
	 */
	static Dialog payDialog = null;

	/**
	 * The map passed to pay(); the signing steps add apply_id, alipay_user_id and
	 * wallet_sign_status to it, and createOrder builds the order request from it, so those steps
	 * fail on a null map if pay() has not run.
	 */
	HashMap<String, Object> payParams;

	private String payFrom = "";
	String orderId;
	String methodId;
	String goodsName;
	Dialog agreementDialog;

	/**
	 * Chooses how a created order is reported: true (set after a successful signing) shows the
	 * success dialog, false calls paySuccessCallback directly.
	 */
	boolean orderCreated;

	private boolean  subscription = false;

	@Override
	public void pay(HashMap<String, Object> map,PluginCallback callback) {
		// The map must hold "context" as an Activity, "price" as a Float, "customDiscount" as a
		// numeric string and "subscription" as a Boolean; a missing price or subscription fails on
		// unboxing and a missing discount makes parseDouble throw.
		this.payParams = map;
		pluginCallback = callback;
		payFrom = (String) map.get("pay_from");
		orderId = (String) map.get("id");
		methodId = (String) map.get("methodid");

		LogUtils.debug(tag, "alipay pay_from = " + payFrom);
		LogUtils.debug(tag, "===>entry alipay no password pay!!!");
		final Activity activity = (Activity) map.get("context");

		float price = (Float) map.get("price");
		goodsName = (String) map.get("name");
		double discount = Double.parseDouble((String) map.get(
				"customDiscount"));
		final String useWallet = (String) map.get("usewallet");
		String walletSignStatus = (String)map.get("wallet_sign_status");

		subscription = (Boolean)map.get("subscription");

		LogUtils.info(tag, "usewallet =  " + useWallet );

		// The stored flag decides the path: without it the user signs first, with it the order is
		// created.
		if (hadAgreenment() == false) {// 未签约
			Log.i(tag, "no agreenmentsign...");

			// The in-app route needs both the installed package and useWallet exactly "true";
			// "TRUE" or null falls to the local sign dialog.
			if(isAlipayAppExists() && "true".equals(useWallet)) {// 判断支付宝钱包app是否存在，在支付宝内支付
				alipayAgreementInApp(activity);
			}else { // 否则在本地签约
				agreenmentSignDialog(activity);
			}

		} else {// 已签约
			// "success" is the marker the signing steps write into payParams; when it is present
			// the order is created at once, skipping the confirmation dialog.
			if("success".equals(walletSignStatus)){ // 支付宝本地签约成功后，没有关闭其他界面直接进行支付
				createOrder();
			}else { // 第二次支付
				// 设置签约和支付对话框
				boolean isShowDialog = getAlipayFastPayConfig();
				if (isShowDialog) {
					payBuyDialog(activity, goodsName, price, discount);
				} else {
					// Reset so this order is reported through paySuccessCallback rather than the
					// post-signing success dialog.
					orderCreated = false;
					createOrder();
				}
			}

		}

	}

	/**
	 * Reads the "alipay_fast_show" setting; missing or empty gives true, otherwise
	 * Boolean.parseBoolean decides, so "TRUE" gives true while "yes" or "1" give false.
	 */
	private boolean getAlipayFastPayConfig() {
		String configStr = SdkConfig.getInstance()
				.getString("alipay_fast_show");
		if (!TextUtils.isEmpty(configStr)) {
			return Boolean.parseBoolean(configStr);
		}
		return true;
	}


	/**
	 * The dialog is kept in agreementDialog so dismissDialog can close it once createOrder gets an
	 * answer.
	 */
	private void agreenmentSignDialog(Context context) {
		AgreementSigner agreementSigner = AgreementSigner.getInstance();
		PluginSignListener listener = new PluginSignListener(this);
		agreementDialog = agreementSigner.createSignDialog(context, listener);
		agreementDialog.show();
	}

	/**
	 *    组装参数
	 */
	private HashMap<String, Object> prepareParams(int type,
			HashMap<String, Object> map, Activity activity) {
		// An unknown type leaves requestParams null, so the encoding step below throws instead of
		// returning null.
		RequestParams requestParams = null;
		if (type == signQueryType) { // 查询签约
			requestParams = initSignQueryParams(map, activity);
		} else if (type == signGameType) { // 申请签约
			requestParams = initSignGameParams(map, activity);
		} else if (type == signVerifyType) { // 签约信息确认
			requestParams = initSignVerifyParams(map, activity);
		} else if (type == createOrderType) { // 生成用户订单
			requestParams = initCreateOrderParams(map, activity);
		}

		/*
		 * 进行base64编码和数据签名
		 */
		String data = null;
		try {
			// The JSON is UTF-8 encoded and Base64-encoded; this Base64 text is both the signed
			// input and the sent "data" value.
			data = Base64Util.encode(requestParams.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}

		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}
		// The appKey setting is the signing secret; without it no request can be built and null is
		// returned.
		String priKey = SdkConfig.getInstance().getString("appKey");
		if (priKey == null || TextUtils.isEmpty(priKey)) {
			return null;
		}
		// The signature covers data followed directly by the key, e.g. data "abc" with key "k"
		// hashes "abck", and the hex digest is uppercased.
		String dataMerchant = data + priKey;

		String sign;
		try {
			sign = Md5Util.digest(dataMerchant.toString().getBytes("UTF-8"))
					.toUpperCase();
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}
		LogUtils.debug(tag, "===> createOrder data:" + data + "\n sign:" + sign);
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// Base64 may contain '+', '/' and '=', which would be altered in a form body, so data
			// is URL-encoded here; sign was already encoded above and is not encoded twice.
			params.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		params.put("sign", sign);
		params.put("signType", "MD5");
		// The result always has the three keys data, sign and signType; null on any failure, which
		// only thirdPayAgreementQuery and confirmAppSignWithServer check for.
		return params;
	}


	/**
	 * 签约查询
	 */
	private RequestParams initSignQueryParams(HashMap<String, Object> map,
			Activity activity) {
		// Uses only appId and uid from SdkConfig and ignores both arguments, which is why the
		// sign-query callers pass null for them.
		String appId = (String) SdkConfig.getInstance().getObject(
				"appId");
		String uid = (String) SdkConfig.getInstance().getObject(
				"uid");

		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("uid", uid);
		return params;
	}

	private RequestParams initSignVerifyParams(HashMap<String, Object> map,
			Activity activity) {
		LogUtils.debug(tag, "AlipayFastPlugin getUserInfoParams");
		RequestParams params = new RequestParams();
		// apply_id comes from payParams, where a successful thirdPayAgreementSign stored it;
		// ack_no is the code passed to thirdPaySignAckVerify.
		params.put("ack_no", (String) map.get("ack_no"));
		params.put("apply_id", (String) map.get("apply_id"));
		return params;
	}

	/**
	 * Combines device and app details from SdkConfig and AppUtils with order fields taken from
	 * payParams; "quantity" must be an Integer and "price" a Float there, or unboxing fails.
	 */
	private RequestParams initCreateOrderParams(
			HashMap<String, Object> orderInfo, Activity activity) {
		LogUtils.debug(tag, "initCreateOrderParams");

		String appid = (String) SdkConfig.getInstance().getObject(
				"appId");
		String uid = (String) SdkConfig.getInstance().getObject(
				"uid");
		String channelId = (String) SdkConfig.getInstance().getObject(
				"channel_id");
		String deviceName = (String) SdkConfig.getInstance().getObject(
				"deviceName");
		String appVersion = AppUtils.getAppVersion(activity);
		String sdkVersion = SdkConfig.getInstance().getSdkVersion();
		String imei = AppUtils.getImei(activity);
		String imsi = AppUtils.getImsi(activity);
		String udid = DeviceIdUtils.getUdid(activity);
		String netType = AppUtils.getNetType(activity);
		String osVersion = android.os.Build.VERSION.RELEASE;
		String telOper = AppUtils.getSimType(activity);

		LogUtils.debug(
				tag,
				"createDskyOrderBeforePaid params:" + "\n" + "appid:" + appid
						+ "\n" + "uid:" + uid + "\n" + "appVersion:"
						+ appVersion + "\n" + "sdkVersion:" + sdkVersion + "\n"
						+ "imei:" + imei + "\n" + "imsi:" + imsi + "\n"
						+ "udid:" + udid + "\n" + "channelId:" + channelId
						+ "\n" + "osVersion:" + osVersion + "\n" + "deviceName:"
						+ deviceName + "\n" + "simType:" + telOper + "\n"
						+ "netType:" + netType);

		// order params取dsky平台所需的订单信息
		String ordId = (String) orderInfo.get("outOrderNo");
		String productId = (String) orderInfo.get("productId");
		int quantity = (Integer) orderInfo.get("quantity");
		float price = (Float) orderInfo.get("price");
		String ext = (String) orderInfo.get("extraInfo");
		String callbackUrl = (String) orderInfo.get("callbackUrl");
		String productName = (String) orderInfo.get("productName");

		// A quantity of zero or less is sent as 1, e.g. -2 becomes 1 while 3 stays 3.
		int count = quantity;
		if (count <= 0) {
			count = 1;
		}
		RequestParams dskyOrderParams = new RequestParams();
		dskyOrderParams.put("appId", appid);
		dskyOrderParams.put("uid", uid);
		dskyOrderParams.put("appVersion", appVersion);
		dskyOrderParams.put("sdkVersion", sdkVersion);
		dskyOrderParams.put("imei", imei);
		dskyOrderParams.put("imsi", imsi);
		dskyOrderParams.put("udid", udid);
		dskyOrderParams.put("channelId", channelId);
		dskyOrderParams.put("osVersion", osVersion);
		dskyOrderParams.put("deviceName", deviceName);
		dskyOrderParams.put("telOper", telOper);
		dskyOrderParams.put("netType", netType);

		dskyOrderParams.put("outOrderNo", ordId);
		dskyOrderParams.put("productId", productId);
		dskyOrderParams.put("quantity", count);
		dskyOrderParams.put("price", price);
		dskyOrderParams.put("payMethod", "1008");
		dskyOrderParams.put("extraInfo", ext);
		dskyOrderParams.put("callbackUrl", callbackUrl);
		dskyOrderParams.put("productName", productName);

		HashMap<String, String> kvMap = new HashMap<String, String>();
		for (int i = 0; i < kvMap.size(); i++) {
			Set<String> keys = kvMap.keySet();
			for (String key : keys) {
				dskyOrderParams.put(key, kvMap.get(key));
			}
		}
		return dskyOrderParams;
	}

	/**
	 * Same identity fields as the sign query plus mobile and alipay_logon_id, which
	 * thirdPayAgreementSign adds to its copy of payParams.
	 */
	private RequestParams initSignGameParams(HashMap<String, Object> orderInfo,
			Activity activity) {
		LogUtils.debug(tag, "EWalletPlugin getUserInfoParams");
		String appId = (String) SdkConfig.getInstance().getObject(
				"appId");
		String uid = (String) SdkConfig.getInstance().getObject(
				"uid");
		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("uid", uid);
		String mobile = (String) orderInfo.get("mobile");
		String alipay_logon_id = (String) orderInfo.get("alipay_logon_id");
		params.put("mobile", mobile);
		params.put("alipay_logon_id", alipay_logon_id);
		return params;
	}

	/**
	 * 下单验签
	 */
	final boolean dataVerify(String data, String sign) {
		String dcb = null;
		try {
			String priKey = SdkConfig.getInstance().getString(
					"appKey");

			if (priKey == null || TextUtils.isEmpty(priKey))
				return false;

			String dataDcb = data + priKey;
			dcb = Md5Util.digestString(dataDcb).toUpperCase();
			LogUtils.debug(tag, "orderCreateDataVerify data md5:" + dcb);
			if (dataDcb == null || TextUtils.isEmpty(dataDcb) || dcb == null
					|| TextUtils.isEmpty(dcb))
				return false;
			if (sign.equals(dcb)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(
					tag,
					"orderCreateDataVerify signVerify exception:"
							+ e.getMessage());
			return false;
		}

	}

	@Override
	protected void onInitialize(Context context) {
		resourceHelper = new ResourceHelper(context);
		resourceHelper.addResourceFiles("miriren/resouce",
				"string", new String[] { "values.xml" });
		resourceHelper
				.addResourceTypes("miriren/resouce", new String[] { "drawable" });
		resourceHelper.load();
	}

	/**
	 * The confirmation dialog is stored in the static payDialog so createOrder and
	 * dissmissPaydialog can close it later.
	 */
	private void payBuyDialog(Context context, String goodsName, float amount,
			double discount) {
		PaymentDialog dialogHelper = PaymentDialog.getInstance();
		PaymentActionAdapter paymentAdapter = new PaymentActionAdapter(this);
		payDialog = dialogHelper.createDialog(context, goodsName, amount,
				discount, paymentAdapter);
		payDialog.show();
	}

	/**
	 * Uses the current activity from SdkConfig, not the one given to pay(), for the progress
	 * dialog, the toast and the success dialog.
	 */
	final void createOrder() {

		final Activity activity = SdkConfig.getInstance().getCurrentActivity();
		// The progress dialog cannot be cancelled, so it stays until one of the two callbacks
		// dismisses it.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(AlipayFastPlugin.this
				.getString("wechat_createorder"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// The result may be null if encoding or signing failed; it is passed to the request
		// unchecked.
		HashMap<String, Object> params = prepareParams(4, payParams, activity);

		CreateOrderRequest request = CreateOrderRequest.getInstance();
		request.createOrder(params, new RequestCallback2() {
			@Override
			public void onSuccess(Object result) {
				dismissDialog(dialog);
				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
				}

				try {
					dialog.dismiss();
				} catch (Exception ex) {
				}

				if (result != null) {
					SignedResponse response = (SignedResponse) result;
					String sign = response.sign;
					String dataBase64 = response.data;
					// data is the decoded JSON, used for parsing; the undecoded dataBase64 is what
					// dataVerify checks.
					String data = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));
					// Any missing piece of the response is reported as server_error and stops the
					// flow.
					if (sign == null || TextUtils.isEmpty(sign)
							|| dataBase64 == null
							|| TextUtils.isEmpty(dataBase64) || data == null
							|| TextUtils.isEmpty(data)) {
						if (pluginCallback != null) {
							pluginCallback
									.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR, getString("server_error")));
						}
						return;
					}

					CreateOrderResult orderInfo = null;
					try {
						JsonParser parser = new JsonParser();
						orderInfo = parser.fromJson(data, CreateOrderResult.class);
					} catch (Exception e) {
						e.printStackTrace();
						// 下单失败则输出日志并提示下单失败
						if (pluginCallback != null) {
							pluginCallback
									.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR, getString("server_error")));
						}
						return;
					}

					// The signature is checked after parsing, so a parsed but unverified order is
					// still rejected with server_error.
					if (!dataVerify(dataBase64, sign)) {
						if (pluginCallback != null) {
							pluginCallback
									.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR, getString("server_error")));
						}
						return;
					}

					// 记录下单成功的统计信息
					EventReporter.report(EventReporter.CREATE_ORDER_SUCCESS);
					// After a signing flow the success dialog is shown; on a plain repeat payment
					// the result goes straight to paySuccessCallback.
					if (orderCreated) {
						showPaySuccessDialogByAgreenmentSign(activity,
								methodId, orderId, orderInfo);
					} else {
						paySuccessCallback(methodId, orderId, orderInfo);
					}
				} else {
					// A null result is reported as server_busy rather than server_error.
					if (pluginCallback != null) {
						pluginCallback.onHandlePluginResult(new PluginResult2(
								ResultStatus.ERROR, getString("server_busy")));
					}
				}
			}

			@Override
			public void onFail(RequestError error) {
				// 记录下单失败的统计
				EventReporter.report(EventReporter.CREATE_ORDER_FAIL);
				dismissDialog(dialog);
				// For error code 4000706 the plugin closes the confirmation dialog, shows
				// alipay_fail_un_sign and writes isAlipayFastUser false, so the next pay() takes
				// the unsigned branch; the error is then still reported below.
				if (error.code == 4000706) {
					if (payDialog != null && payDialog.isShowing()) {
						payDialog.dismiss();
					}
					Toast.makeText(activity,AlipayFastPlugin.this
							.getString("alipay_fail_un_sign"),Toast.LENGTH_SHORT).show();
					SharedPreferences sp = activity.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
					sp.edit().putBoolean("isAlipayFastUser", false).commit();
				}

				if (error.code == 10000) {
					if (pluginCallback != null) {
						pluginCallback.onHandlePluginResult(new PluginResult2(
								ResultStatus.ERROR, error.toString()));
					}

					return;
				}
				if (pluginCallback != null) {
					pluginCallback.onHandlePluginResult(new PluginResult2(
							ResultStatus.ERROR, error.toString()));
				}
			}
		});
		EventReporter.report(EventReporter.CREATE_ORDER_START);
	}


	/**
	 * Returns false when nothing is stored yet, so a first-time user always goes through signing.
	 */
	private boolean hadAgreenment() {
		SharedPreferences sp = SdkConfig.getInstance().getContext()
				.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
		return sp.getBoolean("isAlipayFastUser", false);
	}


	@Override
	public void thirdPayAgreementQuery(final PluginCallback callback) {
		HashMap<String, Object> map = prepareParams(signQueryType, null,
				null);
		if (map == null) {
			callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_error")));
			return;
		}
		SignQueryRequest.getInstance();
		
		LogUtils.error("SignGameRequest signGame", "<---SignGameRequest params");
		Set<String> keys = map.keySet();
		for (String key : keys) {
			LogUtils.debug("SignGameRequest params",
					key + ":" + map.get(key) + "\n");
		}
		LogUtils.error("SignGameRequest signGame", "GetUserInfo params--->");
		// Posts to the "alipay/signQuery" path; confirmAppSignWithServer posts the same request
		// with the same arguments.
		HttpClient2.request("POST", "alipay/signQuery", map, 1118464,
				SignedResponse.class, new RequestCallback2() {
					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							SignedResponse response = (SignedResponse) result;
							String sign = response.sign;
							String dataBase64 = response.data;
							String data = TextUtils.isEmpty(dataBase64) ? null
									: new String(Base64Util.decode(dataBase64));

							if (sign == null || TextUtils.isEmpty(sign)
									|| dataBase64 == null
									|| TextUtils.isEmpty(dataBase64)
									|| data == null || TextUtils.isEmpty(data)) {
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR, getString("server_error")));
								}
								return;
							}
							SignQuery signQuery = null;
							try {
								JsonParser parser = new JsonParser();
								signQuery = parser.fromJson(data,
										SignQuery.class);
							} catch (Exception e) {
								e.printStackTrace();
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR, getString("server_error")));
								}
								return;
							}

							if (!dataVerify(dataBase64, sign)) {
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.ERROR, getString("server_error")));
								}
								return;
							}

							// Status is compared only after parsing and signature checks have
							// passed, so ERROR with data here always means a verified reply.
							if (!signQuery.status.equals("NORMAL")) { // 未签约
								PluginResult2 mPluginResult = new PluginResult2(
										ResultStatus.ERROR, data);
								callback.onHandlePluginResult(mPluginResult);
							} else {
								// 签约
								PluginResult2 mPluginResult = new PluginResult2(
										ResultStatus.OK, result);
								callback.onHandlePluginResult(mPluginResult);

							}

						} else {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										ResultStatus.ERROR, getString("server_busy")));
							}
						}

					}

					@Override
					public void onFail(RequestError error) {
						PluginResult2 mPluginResult = new PluginResult2(
								ResultStatus.ERROR, error.toString());
						callback.onHandlePluginResult(mPluginResult);
					}

				});

	}

	@Override
	public void thirdPayAgreementunsign(PluginCallback callback) {

	}

	/**
	 * First signing step: sends the phone number and login id, and on a verified reply stores
	 * apply_id and alipay_user_id for thirdPaySignAckVerify. Failures are shown inside the sign
	 * dialog through showSignMessage rather than sent to the callback.
	 */
	@Override
	public void thirdPayAgreementSign(String mobile, String alipay_logon_id,
			PluginCallback callback) {
		final Activity activity = SdkConfig.getInstance().getCurrentActivity();
		// A copy is sent so mobile and alipay_logon_id stay out of payParams; putAll needs
		// payParams, so pay() must have run.
		HashMap<String, Object> payParamscache = new HashMap<String, Object>();
		payParamscache.putAll(payParams);
		payParamscache.put("mobile", mobile);
		payParamscache.put("alipay_logon_id", alipay_logon_id);

		HashMap<String, Object> params = prepareParams(signGameType,
				payParamscache, activity);
		SignGameRequest request = SignGameRequest.getInstance();
		request.signGame(params, new RequestCallback2() {

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					SignedResponse response = (SignedResponse) result;
					String sign = response.sign;
					String dataBase64 = response.data;
					String data = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));

					if (sign == null || TextUtils.isEmpty(sign)
							|| dataBase64 == null
							|| TextUtils.isEmpty(dataBase64) || data == null
							|| TextUtils.isEmpty(data)) {
						AgreementSigner.getInstance().showSignMessage(activity,
								getString("send_phone_code_fail"));
						return;
					}
					LogUtils.debug(tag, "createOrder response dataBase64:"
							+ dataBase64 + "\n dataJson:" + data + "\n sign:"
							+ sign);
					SignGame signGame = null;
					try {
						JsonParser parser = new JsonParser();
						signGame = parser.fromJson(data, SignGame.class);
					} catch (Exception e) {
						e.printStackTrace();
						AgreementSigner.getInstance().showSignMessage(activity,
								getString("send_phone_code_fail"));
						return;
					}

					if (signGame == null) {
						AgreementSigner.getInstance().showSignMessage(activity,
								getString("send_phone_code_fail"));
					} else {
						if (!dataVerify(dataBase64, sign)) {
							AgreementSigner.getInstance().showSignMessage(
									activity,
									getString("send_phone_code_fail"));
							return;
						}

						// 设置状态为申请成功
						payParams.put("alipay_user_id",
								signGame.alipay_user_id);
						payParams.put("apply_id", signGame.apply_id);
					}
				} else {
					AgreementSigner.getInstance().showSignMessage(activity,
							getString("send_phone_code_fail"));
				}
			}

			@Override
			public void onFail(RequestError error) {
				AgreementSigner.getInstance().showSignMessage(activity,
						error.message);
			}
		});

	}

	@Override
	public void thirdPaySignAckVerify(String ack_no, PluginCallback callback) {
		final Activity activity = SdkConfig.getInstance().getCurrentActivity();
		// Without apply_id the first step has not succeeded yet, so the user is asked to request a
		// code before confirming.
		if (payParams.get("apply_id") == null
				|| TextUtils.isEmpty((String) payParams.get("apply_id"))) {
			AgreementSigner.getInstance().showSignMessage(activity,
					getString("send_phone_code_get_hint"));
			return;
		}
		HashMap<String, Object> payParamscache = new HashMap<String, Object>();
		payParamscache.putAll(payParams);
		payParamscache.put("ack_no", ack_no);
		HashMap<String, Object> params = prepareParams(signVerifyType,
				payParamscache, null);
		SignGameVerifyRequest request = SignGameVerifyRequest.getInstance();
		request.verify(params, new RequestCallback2() {

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					SignedResponse response = (SignedResponse) result;
					String sign = response.sign;
					String dataBase64 = response.data;
					String data = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));

					if (sign == null || TextUtils.isEmpty(sign)
							|| dataBase64 == null
							|| TextUtils.isEmpty(dataBase64) || data == null
							|| TextUtils.isEmpty(data)) {
						PayFailedDialogHelper payfail = PayFailedDialogHelper
								.getInstance();
						payfail.createFailedDialog(activity,
								getString("alipay_sign_fail")).show();
						return;
					}
					LogUtils.debug(tag, "createOrder response dataBase64:"
							+ dataBase64 + "\n dataJson:" + data + "\n sign:"
							+ sign);

					SignAckVerify signAckVerify = null;
					try {
						JsonParser parser = new JsonParser();
						signAckVerify = parser.fromJson(data,
								SignAckVerify.class);
					} catch (Exception e) {
						e.printStackTrace();
						AgreementSigner.getInstance();
						PayFailedDialogHelper payfail = PayFailedDialogHelper
								.getInstance();
						payfail.createFailedDialog(activity,
								getString("alipay_sign_fail")).show();
						return;
					}

					if (signAckVerify == null) {
						AgreementSigner.getInstance();
						PayFailedDialogHelper payfail = PayFailedDialogHelper
								.getInstance();
						payfail.createFailedDialog(activity,
								getString("alipay_sign_fail")).show();
						return;
					}
					if (!dataVerify(dataBase64, sign)) {
						AgreementSigner.getInstance();
						PayFailedDialogHelper payfail = PayFailedDialogHelper
								.getInstance();
						payfail.createFailedDialog(activity,
								getString("alipay_sign_fail")).show();
						return;
					}

					// On success the flag and marker are stored and orderCreated is set before
					// createOrder, so the created order is reported through the success dialog.
					if (signAckVerify.sign_status.equals("S")) { // 签约成功
						EventReporter.report(EventReporter.SIGN_VERIFY_SUCCESS);
						SharedPreferences sp = SdkConfig.getInstance().getContext()
								.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
						sp.edit().putBoolean("isAlipayFastUser", true).commit();
						payParams.put("wallet_sign_status", "success");//添加签约成功的标志
						orderCreated = true;
						createOrder();
					} else {
						PayFailedDialogHelper payfail = PayFailedDialogHelper
								.getInstance();
						payfail.createFailedDialog(activity,
								getString("alipay_sign_fail")).show();
					}
				} else {
					AgreementSigner.getInstance();
					PayFailedDialogHelper payfail = PayFailedDialogHelper
							.getInstance();
					payfail.createFailedDialog(activity,
							getString("alipay_sign_fail")).show();
				}
			}

			@Override
			public void onFail(RequestError error) {
				// 记录签约失败的统计
				EventReporter.report(EventReporter.SIGN_VERIFY_FAIL);
				AgreementSigner.getInstance();
				PayFailedDialogHelper payfail = PayFailedDialogHelper
						.getInstance();
				payfail.createFailedDialog(activity, error.message).show();
			}
		});

	}


	/**
	 * Builds the URI as the fixed prefix, "appId=20000067", then "&url=" with ServerConfig.baseUrl
	 * + "alipay/sign/" and the encoded params appended with no separator, e.g. baseUrl "B" and
	 * params "P" give url "Balipay/sign/P". onNewIntent handles an intent that comes back.
	 */
	private void alipayAgreementInApp(Context context) {

		StringBuilder builder = new StringBuilder();
		String url = ServerConfig.baseUrl + "alipay/sign/";
		String paramsStr = toServerParamsBase64String(context);
		builder.append("alipays://platformapi/startapp?appId=");
		builder.append("20000067");
		builder.append("&url=");
		builder.append(url);
		builder.append(paramsStr);

		String uri = builder.toString();
		LogUtils.info(tag, "uri = " + uri);
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	private String toServerParamsBase64String(Context context) {
		StringBuilder builder = new StringBuilder();
		String appid = (String) SdkConfig.getInstance().getObject(
				"appId");
		String uid = (String) SdkConfig.getInstance().getObject(
				"uid");
		builder.append(appid).append("|");
		builder.append(uid).append("|");
		builder.append(getAlipayFastSchemeStrWithPackage(context));
		byte[] base64Bytes = builder.toString().getBytes();
		return ParamCodec.encode(base64Bytes);
	}

	/**
	 * Checks only whether the package with the name given here is installed.
	 */
	private boolean isAlipayAppExists() {
		boolean isAppExist = AppUtils.isAppInstalled(SdkConfig.getInstance()
				.getContext(), "com.eg.android.AlipayGphone");
		return isAppExist;
	}

	/**
	 * When the "game_type" setting is "1" the callback first gets CREATED_ORDER with extral_info,
	 * server_id and the server's orderId, and then OK; in other cases it gets only OK.
	 */
	final void paySuccessCallback(String orderId, String outTradeId,
			CreateOrderResult orderInfo) {

		if ("1".equals(SdkConfig.getInstance().getString(
				"game_type"))) {
			RequestParams orderParams = new RequestParams();
			orderParams.put("extral_info", (String) payParams.get("extraInfo"));
			orderParams.put("server_id", (String) payParams.get("serverId"));
			orderParams.put("order_id", orderInfo.orderId);
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						ResultStatus.CREATED_ORDER, orderParams));
			}
		}

		if (pluginCallback != null) {
			pluginCallback.onHandlePluginResult(new PluginResult2(
					ResultStatus.OK));
		}
	}

	/**
	 * Shows the post-signing success dialog for the goods name kept from pay(), handing it this
	 * plugin and the order details.
	 */
	private void showPaySuccessDialogByAgreenmentSign(Activity activity,
			String orderId, String outTradeId, CreateOrderResult orderInfo) {
		Dialog dialog = null;

		dialog = PaySuccessDialog.getInstance().createDialog(activity, goodsName,
				new PaySuccessCallback(this, orderId, outTradeId, orderInfo));
		dialog.show();
	}

	/**
	 * 关闭加载对话框和签约对话框
	 */
	final void dismissDialog(ProgressDialog agreementDialog) {
		if (agreementDialog != null) {
			try {
				agreementDialog.dismiss();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		try {
			if (this.agreementDialog != null
					&& this.agreementDialog.isShowing()) {
				this.agreementDialog.dismiss();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private String getAlipayFastSchemeStrWithPackage(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(getPackageNameNoPoint(context)).append("://");
		return builder.toString();
	}

	private String getPackageNameNoPoint(Context context) {
		String packageName = "";
		try {
			packageName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
			// If the lookup throws, the empty default is returned and the scheme becomes just
			// "://".
			packageName = packageName.replaceAll("\\.", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	private String getAlipayFastSchemeStrWithGameId(Context context) {
		StringBuilder builder = new StringBuilder();
		String gameId = (String) SdkConfig.getInstance().getObject(
				"game_id");
		if (TextUtils.isEmpty(gameId)) {
			gameId = SdkConfig.getInstance().getString("game_id");
			builder.append("ixlavik").append(gameId).append("://");
		} else {
			builder.append("ixlavik").append(gameId).append("://");
		}

		return builder.toString();
	}

	/**
	 * Clears the reference after dismissing so later null checks see no open dialog.
	 */
	public static void dissmissPaydialog() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
			payDialog = null;
		}
	}

	/**
	 * 接收新的意图
	 */
	@Override
	public void onNewIntent(Activity activity, Intent intent) {

		super.onNewIntent(activity, intent);

		// The app's reply is read from the intent's data string; only a "status" value of "NORMAL"
		// leads to a server check, while anything else, including no data, counts as a cancel.
		String scheme = intent.getScheme();
		String data = intent.getDataString();

		HashMap<String, String> mapRequest = getHashMapFormData(data);

		Log.i(tag, "scheme = " + scheme);
		Log.i(tag, "data = " + data);
		Log.i(tag, "mapRequest = " + mapRequest);

		String status = mapRequest.get("status");
		if (status != null && status.equals("NORMAL")) {
			confirmAppSignWithServer();
		} else {
			onAppSignCancel();
		}
	}

	/**
	 * The status in the returned intent is not trusted by itself: the server is queried again and
	 * only a verified "NORMAL" reply stores the flag and creates the order. A null request map, a
	 * failed request, a bad signature or a parse error all end in onAppSignCancel.
	 */
	private void confirmAppSignWithServer() {
		HashMap<String, Object> map = prepareParams(signQueryType, null, null);
		if (map == null) {
			onAppSignCancel();
			return;
		}
		HttpClient2.request("POST", "alipay/signQuery", map, 1118464,
				SignedResponse.class, new RequestCallback2() {
					@Override
					public void onSuccess(Object result) {
						SignQuery signQuery = null;
						if (result != null) {
							SignedResponse response = (SignedResponse) result;
							String sign = response.sign;
							String dataBase64 = response.data;
							// Here the signature is checked before parsing, and a failed check
							// leaves signQuery null instead of reporting an error directly.
							if (!TextUtils.isEmpty(sign)
									&& !TextUtils.isEmpty(dataBase64)
									&& dataVerify(dataBase64, sign)) {
								try {
									JsonParser parser = new JsonParser();
									signQuery = parser.fromJson(new String(
											Base64Util.decode(dataBase64)),
											SignQuery.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (signQuery != null && "NORMAL".equals(signQuery.status)) {
							SharedPreferences sp = SdkConfig.getInstance().getContext()
									.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
							sp.edit().putBoolean("isAlipayFastUser", true).commit();

							payParams.put("wallet_sign_status","success");//添加签约成功的标志
							orderCreated = true;
							createOrder();
							EventReporter.report(EventReporter.APP_SIGN_SUCCESS);
						} else {
							onAppSignCancel();
						}
					}

					@Override
					public void onFail(RequestError error) {
						onAppSignCancel();
					}
				});
	}

	/**
	 * Failure and user cancel are reported the same way, as CANCEL with "user cancel".
	 */
	private void onAppSignCancel() {
		// 记录签约失败或取消的统计
		EventReporter.report(EventReporter.APP_SIGN_CANCEL);
		if (pluginCallback != null) {
			pluginCallback.onHandlePluginResult(new PluginResult2(
					ResultStatus.CANCEL, "user cancel"));
		}
	}

	private HashMap<String, String> getHashMapFormData(String data) {
		if (data == null) {
			return new HashMap<String, String>();
		}
		String[] tmpStr = data.split("[&]");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (String tmpS : tmpStr) {
			String[] tmpM = tmpS.split("[=]");
			if (tmpM.length > 1) {
				hashMap.put(tmpM[0], tmpM[1]);
			} else {
				if (!TextUtils.isEmpty(tmpM[0])) {
					hashMap.put(tmpM[0], "");
				}
			}
		}
		return hashMap;
	}

	@Override
	public int getCreateOrderPoint(PluginContext paramPluginContext) {
		return 4;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
