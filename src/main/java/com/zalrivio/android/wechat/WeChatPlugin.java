/*
 * Runs a WeChat payment in three stages: pay checks that the WeChat app is installed and that
 * onInitialize created an API handle, createPreOrder signs the order fields and posts them through
 * WeChatOrderCreator, and startWXPay hands the server's verified prepay data to WeChat. The
 * outcome arrives later through the callback activity, which calls wxPayCallBackOnCreate or
 * wxPayCallBackOnNewIntent, and WeChatResponseHandler turns it into a PluginResult2. The fields
 * callback, activity, orderId and callbackActivity carry state across these stages and are read by
 * the handler, so each pay call replaces what the previous one left. onInitialize must run before
 * pay, since it loads the string resources and creates the WeChat API object.
 */
package com.zalrivio.android.wechat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.DeviceIdUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.Md5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 微信支付插件
 */
public class WeChatPlugin extends PayPluginBase {

	String logTag = WeChatPlugin.class.getName();

	/**
	 * Singleton slot, filled either by getInstance or by onInitialize when the framework builds
	 * the plugin itself; lock guards only the creation in getInstance.
	 */
	private static WeChatPlugin instance;
	private static byte[] lock = new byte[0];
	
	/**
	 * 原调起插件的activity
	 */
	Activity activity;
	/**
	 * Set on every pay call and used by both the order request and WeChatResponseHandler; it may
	 * be null, so every report checks it first.
	 */
	PluginCallback callback;
	ResourceHelper resourceLoader;
	private String productName;
	/**
	 * Shared across pays: the CREATED_ORDER report puts its three keys here, overwriting the
	 * previous order's values.
	 */
	RequestParams orderParams;
	/**
	 * Id of the last order the server created, returned by WeChatResponseHandler as the OK result.
	 */
	String orderId;
	private String methodId;
	private IWXAPI wxApi;
	private String wxAppId;
	/**
	 * 微信回调的activity
	 */
	Activity callbackActivity;
	/**
	 * Created in wxPayCallBackOnCreate; wxPayCallBackOnNewIntent reuses it, so the create call
	 * must come first.
	 */
	private IWXAPI callbackApi;
	private IWXAPIEventHandler eventHandler;

	/**
	 * 获取微信支付插件实体
	 */
	public static WeChatPlugin getInstance() {
		System.currentTimeMillis();
		// Double-checked creation: the second null test inside the lock stops two threads that
		// both saw null from building two instances.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new WeChatPlugin();
				}
			}
		}
		return instance;
	}

	/**
	 * 微信支付插件构造函数
	 */
	public WeChatPlugin() {
		callback = null;
		resourceLoader = null;
		productName = "";
		orderParams = new RequestParams();
		orderId = null;
		methodId = null;
		wxApi = null;
		wxAppId = null;
		callbackActivity = null;
		// One handler per plugin, holding this plugin so WeChat's responses reach the current
		// callback and orderId.
		eventHandler = new WeChatResponseHandler(this);
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginCallback pluginCallback) {

		LogUtils.error(logTag, "<---微信支付 params");
		for (String key : params.keySet()) {
			LogUtils.debug(logTag, key + ":" + params.get(key) + "\n");
		}
		LogUtils.error(logTag, "微信支付 params--->");

		callback = pluginCallback;

		productName = (String) params.get("productName");
		activity = (Activity) params.get("context");
		methodId = (String) params.get("methodid");
		// A missing WeChat app is reported with a toast and an ERROR before any network call.
		if(!isWechatAvilible()){
			Toast.makeText(activity, "您没有安装微信，无法进行支付", Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "没有安装微信"));
			}
			return;
		}
		
		if(wxApi == null){
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "微信参数有误"));
			}
			return;
		}
		
		createPreOrder(params);
	}

	/**
	 * 发起预下单，创建预下单的参数，并执行统一下单
	 */
	private void createPreOrder(final HashMap<String, Object> params) {

		final Activity activity = (Activity) params.get("context");
		// The dialog cannot be cancelled by the user, so it stays up until a request callback
		// dismisses it or parameter preparation fails.
		final ProgressDialog progDialog = new ProgressDialog(activity);
		progDialog.setMessage(getString("wechat_createorder"));
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();

		// A null map means a required field or the appKey is missing or an encoding step failed;
		// all such cases surface as server_error.
		HashMap<String, Object> map = prepareCreateOrderParams(params, activity);
		if (map == null || map.size() == 0) {
			progDialog.dismiss();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_error")));
			}
			return;
		}

		WeChatOrderCreator.getInstance().createOrder(map, new RequestCallback2() {

			@Override
			public void onSuccess(Object response) {

				LogUtils.debug(logTag, logTag + "orderCreate onSuccess");

				// Exceptions from dismiss are swallowed so the response is still handled.
				try {
					progDialog.dismiss();
				} catch (Exception e) {
				}

				String json = (String) SdkConfig.getInstance().get("response_string");
				LogUtils.debug(logTag, "createOrder success response string:" + json);

				if (response != null) {
					if (response instanceof SignedResponse) {

						SignedResponse result = (SignedResponse) response;
						String sign = result.sign;
						String dataBase64 = result.data;
						// An empty data field gives a null dataJson, which the check below turns
						// into server_error.
						String dataJson = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));

						if (sign == null || TextUtils.isEmpty(sign) ||
								dataBase64 == null || TextUtils.isEmpty(dataBase64) ||
								dataJson == null || TextUtils.isEmpty(dataJson)) {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_error")));
							}
							return;
						}

						LogUtils.debug(logTag, "createOrder response dataBase64:"
								+ dataBase64 + "\n dataJson:" + dataJson + "\n sign:" + sign);

						CreateOrderResult orderInfo = null;
						try {
							JsonParser parser = new JsonParser();
							orderInfo = parser.fromJson(dataJson, CreateOrderResult.class);
						} catch (Exception e) {
							e.printStackTrace();
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_error")));
							}
							return;
						}

						// The prepay fields read by startWXPay live in payInfo, so an order
						// without it is rejected here.
						if (orderInfo == null ||
								orderInfo.payInfo == null) {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_error")));
							}
							return;
						}

						// The signature is checked against the Base64 text as received, not the
						// decoded JSON, the same scheme prepareCreateOrderParams uses for outgoing
						// data.
						if (!dataVerify(dataBase64, sign)) {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_error")));
							}
							return;
						}
						// The server order id is written into the caller's own map under order.id,
						// so whoever holds that HashMap can read it.
						params.put("order.id", orderInfo.orderId);
						// When game_type is "1", the caller is told the order exists, with extra
						// info, server id and order id, before WeChat is opened.
						if("1".equals(SdkConfig.getInstance().getString("game_type"))){
							orderParams.put("extral_info", (String) params.get("extraInfo"));
							orderParams.put("server_id", (String) params.get("serverId"));
							orderParams.put("order_id", orderInfo.orderId);
							if (callback != null) {
								// 返回支付单已创建
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.CREATED_ORDER, orderParams));
							}
						}
						// Kept for WeChatResponseHandler, which returns it on a successful
						// payment.
						orderId = orderInfo.orderId;
						startWXPay(orderInfo);
					}
				} else {
					if (callback != null) {
						callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_busy")));
					}
				}
			}

			@Override
			public void onFail(RequestError error) {

				try {
					progDialog.dismiss();
				} catch (Exception e) {
				}

				// 已购买过
				if (error.code == 2) {
					// Code 2 is reported as OK, told apart from a completed payment only by its
					// already_paid message instead of an order id.
					PluginResult2 result = new PluginResult2(ResultStatus.OK, "already_paid");
					if (callback != null) {
						callback.onHandlePluginResult(result);
					}
				} else {
					if (callback != null) {
						callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
					}
				}
			}

		});
	}

	/**
	 * 拉起微信支付进行支付
	 */
	final void startWXPay(CreateOrderResult orderInfo) {

		LogUtils.debug(logTag, "appid=" + orderInfo.payInfo.appId
				+ ",partnerid=" + orderInfo.payInfo.partnerId
				+ ",prepayid=" + orderInfo.payInfo.prepayId
				+ ",noncestr=" + orderInfo.payInfo.nonceStr
				+ ",timestamp=" + orderInfo.payInfo.timeStamp
				+ ",packagevalue=" + orderInfo.payInfo.packageValue
				+ ",sign=" + orderInfo.payInfo.sign);

		Log.e(logTag, "appid=" + orderInfo.payInfo.appId
				+ ",partnerid=" + orderInfo.payInfo.partnerId
				+ ",prepayid=" + orderInfo.payInfo.prepayId
				+ ",noncestr=" + orderInfo.payInfo.nonceStr
				+ ",timestamp=" + orderInfo.payInfo.timeStamp
				+ ",packagevalue=" + orderInfo.payInfo.packageValue
				+ ",sign=" + orderInfo.payInfo.sign);

		// The server computed sign over these prepay fields, so all seven are copied unchanged
		// into the request.
		PayReq request = new PayReq();
		request.appId = orderInfo.payInfo.appId;
		request.partnerId = orderInfo.payInfo.partnerId;
		request.prepayId = orderInfo.payInfo.prepayId;
		request.nonceStr = orderInfo.payInfo.nonceStr;
		request.timeStamp = orderInfo.payInfo.timeStamp;
		request.packageValue = orderInfo.payInfo.packageValue;
		request.sign = orderInfo.payInfo.sign;
		// sendReq only opens WeChat; the payment outcome arrives later through the callback
		// activity and WeChatResponseHandler.
		wxApi.sendReq(request);
	}

	/**
	 * 服务端返回的订单数据签名校验
	 */
	final boolean dataVerify(String data, String sign) {

		try {
			// The expected sign is the uppercase MD5 of data followed by appKey; e.g. data "eyJh"
			// with key "k1" hashes the string "eyJhk1", and the result must equal sign exactly,
			// case included.
			String priKey = SdkConfig.getInstance().getString("appKey");

			// Without an appKey nothing can be verified, so the response is rejected.
			if (priKey == null || TextUtils.isEmpty(priKey)) {
				return false;
			}

			String dataAndKey = new StringBuilder().append(data).append(priKey).toString();
			String dataSign = Md5Util.md5(dataAndKey).toUpperCase();
			LogUtils.debug(logTag, "orderCreateDataVerify data md5:" + dataSign);

			if (dataAndKey == null || TextUtils.isEmpty(dataAndKey) ||
					dataSign == null || TextUtils.isEmpty(dataSign) || 
					!sign.equals(dataSign)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(logTag, "orderCreateDataVerify signVerify exception:" + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * 预订单参数准备
	 */
	private HashMap<String, Object> prepareCreateOrderParams(HashMap<String, Object> params, Activity activity) {

		// A null here means a required order field or config value is missing.
		RequestParams extras = initCreateOrderParams(params, activity);
		if (extras == null) {
			return null;
		}
		String dataBase64;
		try {
			// The field map's string form, as UTF-8 bytes, is Base64 encoded to become the data
			// value.
			dataBase64 = Base64Util.encode(extras.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		if (dataBase64 == null || TextUtils.isEmpty(dataBase64)) {
			return null;
		}

		String priKey = SdkConfig.getInstance().getString("appKey");
		if (priKey == null || TextUtils.isEmpty(priKey)) {
			return null;
		}

		// Signs the Base64 text plus appKey: uppercase MD5 of its UTF-8 bytes, then URL encoded
		// for the request.
		String dataAndPri = new StringBuilder().append(dataBase64).append(priKey).toString();
		String sign;
		try {
			sign = URLEncoder.encode(Md5Util.md5(dataAndPri.toString().getBytes("UTF-8")).toUpperCase(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}

		LogUtils.debug(logTag, "===> createOrder data:" + dataBase64 + "\n sign:" + sign);

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		try {
			// data is URL encoded as well, so characters such as '+', '/' and '=' in the Base64
			// text are percent-escaped.
			requestParams.put("data", URLEncoder.encode(dataBase64, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		requestParams.put("sign", sign);
		requestParams.put("signType", "MD5");

		return requestParams;
	}

	/**
	 * 初始化预下单的参数
	 */
	private RequestParams initCreateOrderParams(HashMap<String, Object> params, Activity activity) {

		LogUtils.debug(logTag, "WechatPayPlugin initCreateOrderParams");

		// required
		String appId = (String) SdkConfig.getInstance().get("appId");
		String uid = (String) SdkConfig.getInstance().get("uid");

		String appVersion = AppUtils.getAppVersion(activity);
		String sdkVersion = SdkConfig.getInstance().getSdkVersion();

		String imei = AppUtils.getImei(activity);
		String imsi = AppUtils.getImsi(activity);
		String udid = DeviceIdUtils.getUdid(activity);

		String channelId = (String) SdkConfig.getInstance().get("channel_id");

		String osVersion = (String) params.get("osVersion");
		String deviceName = (String) SdkConfig.getInstance().get("deviceName");
		String telOper = (String) params.get("telOper");
		String netType = AppUtils.getNetType(activity);

		// order params
		String outOrderNo = (String) params.get("outOrderNo");
		String productId = (String) params.get("productId");
		// quantity and price are unboxed directly, so params must hold an Integer and a Float; a
		// missing key throws NullPointerException and a wrong type ClassCastException, neither
		// caught here.
		int quantity = (Integer) params.get("quantity");
		float price = (Float) params.get("price");

		String payMethod = (String) params.get("payMethod");

		String extraInfo = (String) params.get("extraInfo");
		String callbackUrl = (String) params.get("callbackUrl");

		// set default value
		if (TextUtils.isEmpty(payMethod) || "-1".equals(payMethod)) {
			payMethod = "1001";
		}

		// E.g. a quantity of 0 or -3 becomes 1; price is not range-checked.
		if (quantity <= 0) {
			quantity = 1;
		}

		// Only these six values are required; device, version, extra info and callback URL fields
		// may be null and are put as they are.
		if (outOrderNo == null || TextUtils.isEmpty(outOrderNo) ||
				appId == null || TextUtils.isEmpty(appId) ||
				uid == null || TextUtils.isEmpty(uid) ||
				channelId == null || TextUtils.isEmpty(channelId) ||
				productId == null || TextUtils.isEmpty(productId) ||
				payMethod == null || TextUtils.isEmpty(payMethod)) {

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
		requestParams.put("quantity", Integer.valueOf(quantity));
		requestParams.put("price", Float.valueOf(price));

		requestParams.put("payMethod", payMethod);

		requestParams.put("extraInfo", extraInfo);
		requestParams.put("callbackUrl", callbackUrl);
		// productName comes from the field pay sets, not from params, so this must run after pay.
		requestParams.put("productName", productName);

		return requestParams;
	}

	/**
	 * 从插件string配置中，通过key获取对应的值
	 */
	public String getString(String key) {
		if (!TextUtils.isEmpty(key)) {
			// resourceLoader exists only after onInitialize; a non-empty key before then throws
			// NullPointerException.
			return resourceLoader.getString(key);
		}
		return null;
	}

	@Override
	protected void onInitialize(Context context) {
		// Strings for the dialog and error messages are loaded from values.xml under the plugin's
		// resource path.
		resourceLoader = new ResourceHelper(context);
		resourceLoader.addResources("miriren/resouce", "string", new String[]{"values.xml"});
		resourceLoader.load();
		
		// Makes the framework-built plugin the singleton if getInstance has not built one yet.
		if (WeChatPlugin.instance == null) {
			WeChatPlugin.instance = this;
		}
		wxAppId = (String) SdkConfig.getInstance(context).get("wxAppId");
		// Without wxAppId the API is never created, so wxApi stays null and pay reports an error.
		if(this.wxAppId == null){
			LogUtils.error(logTag,"wxAppId=null，请检查，否则将影响微信支付，没有微信支付请忽略");
			return;
		}
		wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
		wxApi.registerApp(wxAppId);
	}

	/**
	 * 判断插件是否有效、能否被启用
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getCreateOrderPoint(PluginContext pc) {
		return 4;
	}

	/**
	 * 判断插件在某种情况下是否能被过滤
	 */
	@Override
	public boolean shouldFilter(HashMap<String, Object> params) {
		// The plugin is filtered out, meaning true, when there is no network or WeChat is not
		// installed.
		if (!AppUtils.isNetworkAvailable(SdkConfig.getInstance().getContext()) || !isWechatAvilible()) {
			return true;
		}
		return false;
	}
	
	public boolean isWechatAvilible(){
		
		// Looks for the WeChat app's package name on the device.
		boolean rst = AppUtils.isPackageInstalled(SdkConfig.getInstance().getContext(), "com.tencent.mm");
		LogUtils.info(logTag, "isWechatAvilible"+rst);
		return rst;
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}
	
	/**
	 * 供微信回调的Activity 调用
	 */
	public void wxPayCallBackOnCreate(Activity activity,Intent intent){
		// Stored so WeChatResponseHandler can finish this activity after handling the response.
		this.callbackActivity = activity;
		callbackApi = WXAPIFactory.createWXAPI(activity, (String) SdkConfig.getInstance(activity).get("wxAppId"));
		// handleIntent passes WeChat's response to eventHandler, whose onResp reports the outcome.
		callbackApi.handleIntent(intent, eventHandler);
	}
	
	/**
	 * 供微信回调的Activity 调用
	 */
	public void wxPayCallBackOnNewIntent(Activity activity,Intent intent){
		this.callbackActivity = activity;
		// The new intent replaces the activity's current one before being handled with the API
		// object built in wxPayCallBackOnCreate.
		activity.setIntent(intent);
		callbackApi.handleIntent(intent, eventHandler);
	}
}
