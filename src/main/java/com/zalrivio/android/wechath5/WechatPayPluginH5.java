/*
 * Drives a payment through an external wallet app opened by deep link, then confirms the outcome
 * with a signed server query when the host activity resumes. pay stores the request and checks
 * that the app is installed. It then either opens a deep link the caller supplied (fromEwallet) or
 * creates an order on the server through createPreOrder, whose signed response supplies the deep
 * link. Once a link is launched, the static payState is set to STATE_WAITING_RESUME; onResume
 * flips it back to STATE_IDLE and waitingDialog posts an order query built from the stored
 * payParams and orderId. Requests and responses share one scheme, Base64 JSON data plus an
 * uppercase MD5 of that data joined with the configured appKey, and every result goes to the
 * PluginCallback saved by pay, so pay must run before onResume can report anything.
 */
package com.zalrivio.android.wechath5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrivio.android.wechath5.bean.WxPayData;
import com.zalrivio.android.wechath5.bean.WxPayResult;
import com.zalrivio.common.json.JsonParser;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.model.CreateOrderResult;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.core.HttpClient2;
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
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class WechatPayPluginH5 extends PayPluginBase {
	private static final String TAG = "WechatPayPluginH5";
	private static final int TYPE_DEFAULT = 1;
	private static final int TYPE_ALTERNATE = 2;
	/**
	 * Zero-length array used only as the monitor for lazy creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	private static WechatPayPluginH5 instance;
	/**
	 * Arguments of the most recent pay call; waitingDialog builds the order query from them, so
	 * they must be set before a resume triggers a query.
	 */
	private HashMap<String, Object> payParams;
	
	ResourceHelper stringResources = null;
	/**
	 * Compared in pay against EventReporter mode constants to decide whether launch-intent extras
	 * are copied.
	 */
	private String payMode = "";
	
	/**
	 * Static so it survives from the deep-link launch to the later onResume; some writes use the
	 * raw values 0 and 1, which match the constants below.
	 */
	public static int payState = 1;//1表示其他状态，0表示等待唤醒
	public static final int STATE_WAITING_RESUME = 0;
	public static final int STATE_IDLE = 1;
	public static boolean isPaying = false;
	PluginCallback callback;
	String methodId = "";
	
	/**
	 * Sent as orderNo in the query. It is taken from the pay params in the deep-link path and from
	 * the server result after order creation; while null or empty, initQueryParams returns null
	 * and the query reports wechat_buy_fail.
	 */
	String orderId = null;
	String productId = "";
	private String productName = "";
	/**
	 * Created once in the constructor and reused across orders, so keys from an earlier order
	 * remain until overwritten; filled only when game_type is "1".
	 */
	RequestParams createdOrderInfo = null;
	boolean fromEwallet = false;
	private boolean pendingDismiss = false;
	/**
	 * Timing and outcome fields for the create-order event; replaced at each createPreOrder call
	 * and completed inside its request callback.
	 */
	static RequestParams statParams = null;
	private ProgressDialog waitDialog = null;
	private AlertDialog alertDialog;
	Activity activity;
	
	/**
	 * Private so instances come only through getInstance.
	 */
	private WechatPayPluginH5() {  
		createdOrderInfo = new RequestParams();
	}

	/**
	 * Double-checked lazy creation: the outer null test skips locking once the instance exists,
	 * and the inner test stops two threads that both saw null from creating two instances. The
	 * elapsed time is only logged.
	 */
	public static WechatPayPluginH5 getInstance() {
		long bt = System.currentTimeMillis();
		if (null == instance) {

			synchronized (lock) {

				if (instance == null) {
					instance = new WechatPayPluginH5();
				}
			}
			
		}
		LogUtils.debug("leaderboard", "init UserPlugin take time:"
				+ (System.currentTimeMillis() - bt));
		return instance;
	}
	@Override
	public void pay(HashMap<String, Object> params, PluginCallback callback) {
		this.payParams = params;
		LogUtils.info(TAG, "wechatH5 pay");
		LogUtils.error(TAG, "<---WechatPayPluginH5 pay params");
		for (String key : params.keySet()) {
			LogUtils.debug(TAG, key + ":" + params.get(key) + "\n");
		}
		
		LogUtils.error(TAG, "WechatPayPluginH5 pay params--->");
		this.callback = callback;
		this.productId = (String) params.get("id");
		this.productName = (String) params.get("productName");
		this.methodId = (String) params.get("methodid");
		// A missing "fromEwallet" key resets the flag, so a previous call's value does not carry
		// into this one.
		if(params.containsKey("fromEwallet")){
			this.fromEwallet = (Boolean) params.get("fromEwallet");
		}else{
			this.fromEwallet = false;
		}
		isPaying = false;
		this.activity = (Activity) params.get("context");
		float price = ((Float)params.get("price")).floatValue();
		
		if (!isWechatAvilible()) {
			super.makeToast(getString("wechat_dont_install"));
			this.callback.onHandlePluginResult(new PluginResult2(
					ResultStatus.ERROR, this.getString("wechat_dont_install")));
			return;
		}
		
		EventReporter.reportEvent(this.productId, EventReporter.PAY_START , this.methodId);
		
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("product_id", this.productId);
		
		int type = (Integer) params.get("type");
		// With type 3 or either forwarding pay mode, every launch-intent extra except price is
		// copied into map next to product_id.
		if (type == 3 || payMode == EventReporter.PAY_MODE_FORWARD_EXTRAS || payMode == EventReporter.PAY_MODE_FORWARD_EXTRAS_SECONDARY) {
			/* 获取传过来的参数 */
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle != null) {
				bundle.remove("price");
				for (String key : bundle.keySet()) {
					map.put(key, bundle.get(key));
				}
			}

		}
		
		// Either branch ends by opening a deep link; the final result arrives only through
		// onResume and waitingDialog.
		if(this.fromEwallet){//从e钱包中直接跳转过来使用deeplink
			ewalletPay(params);
		}else{//在SDK自行组装支付
			createPreOrder(params);
		}
	}
	
	/**
	 * Opens the caller's URL-encoded deep link directly, with no order creation. The order number
	 * comes from params "order.id" and is kept for the later query. payState is set only after
	 * startActivity returns, so the early return on a decoding error leaves it idle and onResume
	 * does not query.
	 */
	private void ewalletPay(HashMap<String, Object> params){
		String deeplink = (String) params.get("deepLink");
		String decodeDeepLink = "";
		try {
			decodeDeepLink = URLDecoder.decode(deeplink, "UTF-8");
			LogUtils.debug(TAG, "decodeDeepLink:" + decodeDeepLink);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
						e.getMessage()));
			}
			return;
		}
		
		String orderId = (String) params.get("order.id");
		this.orderId = orderId;
		activity.startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse(decodeDeepLink)));
		// 回到前台时在onResume中查询支付结果
		payState = 0;
	}

	/**
	 * Shows a non-cancelable progress dialog, signs the order request and posts it through
	 * OrderManager; the dialog is dismissed on the empty-request path and first thing in both
	 * callbacks. A successful response must be a SignedResponse whose data decodes to a
	 * CreateOrderResult with a non-empty payInfo.deepLink and whose sign passes dataVerify. Any
	 * other outcome reports server_error. On success the order id is stored both in params and in
	 * orderId, then the deep link opens and payState waits for resume.
	 */
	private void createPreOrder(HashMap<String, Object> params) {
		

		LogUtils.error(TAG, "<---WechatPayPlugin createPreOrder");
		for (String key : params.keySet()) {
			LogUtils.debug(TAG, key + ":" + params.get(key) + "\n");
		}
		
		LogUtils.error(TAG, "WechatPayPlugin createPreOrder--->");
		// Dialogs use the context from params, while the deep link is later launched from the
		// activity field; pay filled both from the same "context" key.
		Activity activity = (Activity) params.get("context");

		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(getString("wechat_createorder"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		HashMap<String, Object> requestParams = prepareCreateOrderParams(params, activity);
		// initCreateOrderParams returns null when a required value is missing, and every signing
		// failure also collapses to null here.
		if (requestParams == null || requestParams.size() == 0) {
			try {
				dialog.dismiss();
			} catch (Exception ex) {

			}
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
						getString("server_error")));
			}
			return;
		}
		
		/* 上报创建订单接口调用 */
		CustomEventPoint("jh_event_id_createOrder_point", "createOrder", "0", null);
		
		// The point event just sent uses stage "0"; stages "1" and "2" follow in onSuccess and
		// onFail, each carrying the time elapsed since startTime.
		statParams = new RequestParams();
		final long startTime = System.currentTimeMillis();
		statParams.put("startTime", startTime);
		statParams.put("methodId", 1001);
		OrderManager.getInstance().createOrder(requestParams, new RequestCallback2() {
			
			@Override
			public void onSuccess(Object responseObject) {
				LogUtils.debug(TAG, "WechatPayPluginH5orderCreate onSuccess");
				try {
					dialog.dismiss();
				} catch (Exception ex) {

				}
				// Read only for the debug log below.
				String responseString = (String) SdkConfig.getInstance().getValue("response_string");

				LogUtils.debug(TAG, "createOrder success response string:" + responseString);
				if (responseObject != null) {
					if (responseObject instanceof SignedResponse)// 如果返回的是订单处理接口就走这里
					{

						SignedResponse response = (SignedResponse) responseObject;
						String sign = response.sign;
						String dataBase64 = response.data;
						// An empty data field yields null so the check below rejects it; otherwise
						// the bytes are decoded with the platform default charset.
						String dataJson = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));
						
						// All three must be non-empty; the signature is later checked against the
						// still-encoded dataBase64, not dataJson.
						if (sign == null || TextUtils.isEmpty(sign) || dataBase64 == null
								|| TextUtils.isEmpty(dataBase64) || dataJson == null
								|| TextUtils.isEmpty(dataJson)) {
							
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("server_error")));
							}
							return;
						}
						LogUtils.debug(TAG,"createOrder response dataBase64:" + dataBase64
										+ "\n dataJson:" + dataJson + "\n sign:" + sign);

						CreateOrderResult createOrderResult = null;
						try {
							JsonParser jsonParser = new JsonParser();
							createOrderResult = jsonParser.fromJson(
									dataJson, CreateOrderResult.class);
						} catch (Exception ex) {
							ex.printStackTrace();
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										ResultStatus.ERROR, getString("server_error")));
							}
							return;
						}
						
						
						// The deep link must be present before the signature is even checked; a
						// result without one is treated as a server error.
						if (createOrderResult == null || createOrderResult.payInfo == null 
								|| createOrderResult.payInfo.deepLink == null  
								|| TextUtils.isEmpty(createOrderResult.payInfo.deepLink)) {
							
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("server_error")));
							}
							return;
						}
						
						// dataVerify runs after parsing, so the parsed order is acted on only when
						// the MD5 of dataBase64 plus appKey equals sign.
						if (dataVerify(dataBase64, sign)){
							// params here is the same map stored as payParams, so the "order.id"
							// written into it is still visible when the query is built after
							// resume.
							EventReporter.reportEvent(productId, EventReporter.ORDER_CREATED , methodId);
							  //保存创建订单的
		                    params.put("order.id", createOrderResult.orderId);
		                    
		                    // When game_type is "1" the host gets a CREATED_ORDER result with
		                    // extral_info, server_id and order_id before the wallet opens; the
		                    // final OK or ERROR still comes later from the query.
		                    if ("1".equals(SdkConfig.getInstance().getStringValue("game_type"))) {
								createdOrderInfo.put("extral_info", (String) params.get("extraInfo"));
								createdOrderInfo.put("server_id", (String) params.get("serverId"));
								createdOrderInfo.put("order_id", createOrderResult.orderId);
								
								if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(
											ResultStatus.CREATED_ORDER, createdOrderInfo));
								}
							}
		                    
		                    statParams.put("status", 0);
		                	long endTime = System.currentTimeMillis();
		                	statParams.put("time", endTime - startTime);
		                	statParams.put("endTime", endTime);
		                	statParams.put("orderId", createOrderResult.orderId);
		                	CustomEvent("jh_event_id_createOrder", "createOrder", statParams.toString());
		                	/* 上报创建订单接口返回*/
		                	RequestParams pointParams = new RequestParams();
		                	pointParams.put("orderId", createOrderResult.orderId);
		                	pointParams.put("time", endTime - startTime);
		                	pointParams.put("methodId", 1001);
		                	CustomEventPoint("jh_event_id_createOrder_point", "createOrder", "1", pointParams.toString());
		                    
		                    
		                // 微信SDK自行组装用这个orderId，e钱包使用deeplink方式不用这个
		                    orderId = createOrderResult.orderId;
		                    
		                    
		                //sdk自行组装支付                    
		                	String deeplink = createOrderResult.payInfo.deepLink;
		                	// orderId was set just above from the server result; initQueryParams
		                	// sends it as orderNo after resume.
		                	LogUtils.info(TAG, "deepLink = " + deeplink);
		                	String decodeDeepLink  = "";
		                	try {
		                		decodeDeepLink = URLDecoder.decode(deeplink, "UTF-8");
		        				LogUtils.debug(TAG, "decodeDeepLink:" + decodeDeepLink);
		        			} catch (UnsupportedEncodingException e) {
		        				e.printStackTrace();
		        				if (callback != null) {
		        					callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
		        							e.getMessage()));
		        				}
		        				return;
		        			}
		                	if(decodeDeepLink == null){
		                		if (callback != null) {
									callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
											"deepLink is empty"));
								}
		                		return;
		                	}
		                	
		                	
		                	// Launched from the activity field because this callback runs after
		                	// createPreOrder has returned.
		                	WechatPayPluginH5.this.activity.startActivity(new Intent("android.intent.action.VIEW",
		        					Uri.parse(decodeDeepLink)));

		        			// Set only after the launch, so onResume queries only when the wallet
		        			// app was actually started.
		        			payState = 0;
		        			return;
		                    
						}else{
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("server_error")));
							}
							return;
						}
					}
				} else {
					if (callback != null) {
						callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getString("server_busy")));
					}
					return;
				}

			}
			
			@Override
			public void onFail(RequestError code) {
				// Records failure status, error code and message, and elapsed time, then sends the
				// point event with stage "2".
				statParams.put("status", 1);
            	statParams.put("errorcode", code.code);
            	statParams.put("errormsg", code.message);
            	long endTime = System.currentTimeMillis();
            	statParams.put("time", endTime - startTime);
            	statParams.put("endTime", endTime);
            	CustomEvent("jh_event_id_createOrder", "createOrder", statParams.toString());
            	
            	RequestParams pointParams = new RequestParams();
            	pointParams.put("eCode", code.code);
            	pointParams.put("eMsg", code.message);
            	pointParams.put("time", endTime - startTime);
            	pointParams.put("methodId", 1001);
            	CustomEventPoint("jh_event_id_createOrder_point", "createOrder", "2", pointParams.toString());
				try {
					dialog.dismiss();
				} catch (Exception eee) {

				}
				// Error code 2 is mapped to OK with the message "already_paid", so the host gets
				// success without any order query.
				if (code.code == 2) {
					PluginResult2 result = new PluginResult2(ResultStatus.OK, "already_paid");
					if (callback != null) {
						callback.onHandlePluginResult(result);
					}
					return;
				}
				if (callback != null) {
					callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, code.toString()));
				}
			}
		});


	
	}
	
	/**
	 * Recomputes the uppercase MD5 of dataBase64 followed by appKey and compares it with sign,
	 * case-sensitively. For example, data "abc" and key "k" hash the string "abck". Unlike request
	 * signing, the hash here is not URL-encoded. Returns false when appKey is missing or empty and
	 * when anything throws, such as a null sign.
	 */
	final boolean dataVerify(String dataBase64, String sign){
		boolean bRet = false;
		try {
			
			String priKey = SdkConfig.getInstance()
			.getStringValue("appKey");
			if (priKey != null && !TextUtils.isEmpty(priKey)) {
				
				
				StringBuffer signBuffer = new StringBuffer(dataBase64);
				signBuffer.append(priKey);
				
				String dataKey = signBuffer.toString();
				
				String serverSign = Md5Util.md5(dataKey).toUpperCase();
				LogUtils.debug(TAG,
						"orderCreateDataVerify data md5:" + serverSign);
				if (dataKey != null && !TextUtils.isEmpty(dataKey)
						&& serverSign != null && !TextUtils.isEmpty(serverSign)
						&& sign.equals(serverSign)) {
					
					bRet = true;
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			LogUtils.debug(TAG,
					"orderCreateDataVerify signVerify exception:"
							+ e.getMessage());
		}
		
		return bRet;
	}

	/**
	 * Wraps the JSON body for transport. data is the Base64 of the UTF-8 JSON; sign is the MD5 of
	 * data plus appKey in UTF-8, uppercased and then URL-encoded. Any missing piece returns null,
	 * which createPreOrder reports as server_error.
	 */
	private HashMap<String, Object> prepareCreateOrderParams(
			HashMap<String, Object> initParams, Activity context) {
		
		RequestParams params = initCreateOrderParams(initParams, context);
		if (params == null) {
			return null;
		}
		String sign = null;
		String data = null;
		HashMap<String, Object> tmpParams = null;
		try {
			data = Base64Util.encode(params.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
			return null;
		}
		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}
		String priKey = SdkConfig.getInstance()
				.getStringValue("appKey");
		if (priKey == null || TextUtils.isEmpty(priKey)) {
			return null;
		}
		
		StringBuffer signBuffer = new StringBuffer(data);
		signBuffer.append(priKey);
		
		try {
			// The hash covers the raw Base64 string, before the URL encoding applied to data
			// below, so the receiver has to decode data before checking it.
			sign = URLEncoder.encode(Md5Util.md5(signBuffer.toString().getBytes("UTF-8")).toUpperCase(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}
		LogUtils.debug(TAG,
				"===> createOrder data:" + data + "\n sign:" + sign);
		tmpParams = new HashMap<String, Object>();
		try {
			tmpParams.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			return null;
		}
		tmpParams.put("sign", sign);
		// Declares the hash scheme alongside data and sign; the query request uses the same three
		// keys.
		tmpParams.put("signType", "MD5");

		return tmpParams;
	}
	
	/**
	 * Collects app, device and order fields into the JSON body. outOrderNo, appId, uid, channelId
	 * and productId are required, and a missing one returns null. "quantity" and "price" are
	 * unboxed, so leaving either out throws. productId is read from the "productId" key, a
	 * different key from the "id" that pay stores in the productId field.
	 */
	private RequestParams initCreateOrderParams(HashMap<String, Object> params, Activity context) {
		LogUtils.debug(TAG, "WechatPayPlugin initCreateOrderParams");

		String appId = (String) SdkConfig.getInstance().getValue("appId");
		String uid = (String) SdkConfig.getInstance().getValue("uid");
		String appVersion = AppUtils.getVersionName(context);
		String sdkVersion = SdkConfig.getInstance().getSdkVersion();
		String imei = AppUtils.getImei(context);
		String imsi = AppUtils.getImsi(context);
		String udid = DeviceIdUtils.getUdid(context);
		String channelId = (String) SdkConfig.getInstance().getValue(
				"channel_id");
		String osVersion = (String) params.get("osVersion");
		String deviceName = (String) SdkConfig.getInstance().getValue(
				"deviceName");
		String telOper = (String) params.get("telOper");
		String netType = AppUtils.getNetType(context);

		String outOrderNo = (String) params.get("outOrderNo");
		String productId = (String) params.get("productId");
		int quantity = (Integer) params.get("quantity");
		float price = (Float) params.get("price");
		String payMethod = (String) params.get("payMethod");
		String extraInfo = (String) params.get("extraInfo");
		String callbackUrl = (String) params.get("callbackUrl");

		// An empty or "-1" payMethod becomes "1001", the same method id reported in the
		// create-order stats.
		if (TextUtils.isEmpty(payMethod) || "-1".equals(payMethod)) {
			payMethod = "1001";
		}

		// Zero or negative quantities are sent as 1; for example 0 and -3 both become 1.
		if (quantity <= 0) {
			quantity = 1;
		}

		if (outOrderNo == null || TextUtils.isEmpty(outOrderNo)
				|| appId == null || TextUtils.isEmpty(appId) || uid == null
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
		// Taken from the field set in pay, not from params.
		requestParams.put("productName", productName);

		return requestParams;

	}


	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Returns true, meaning this plugin should be filtered out, when there is no network or the
	 * wallet app is not installed.
	 */
	@Override
	public boolean shouldFilter(HashMap<String, Object> params) {
		if (!AppUtils.isNetworkConnected(SdkConfig.getInstance().getContext())) {
				return true;
		}
		if (!isWechatAvilible()) {
			return true;
		}
		return false;
	}

	
	
	/**
	 * Checks the fixed package name against the SdkConfig context rather than the activity passed
	 * to pay.
	 */
	public boolean isWechatAvilible() {
		boolean isWechatAvailble = AppUtils.isPackageInstalled(
				SdkConfig.getInstance().getContext(), "com.tencent.mm");
		LogUtils.info(TAG, "isWechatAvilible" + isWechatAvailble);
		return isWechatAvailble;
	}

	@Override
	public void onResume(Activity context) {
		LogUtils.info(TAG, "wechatH5 onResume = " + payState);
		if (payState == STATE_WAITING_RESUME) {
            showDialog(context);
		}
		super.onResume(context);
	}

	/**
	 * Resetting first means another resume while the query is running does not start a second
	 * query.
	 */
	private void showDialog(Context context) {
		payState = STATE_IDLE;
		waitingDialog(context);
		
	}
	/**
	 * Shows a blocking dialog, signs a query for orderId using payParams and the activity field,
	 * and posts it to app/orderQuery expecting WxPayData. A verified status of 1 reports OK with
	 * orderId. Any other status reports ERROR wechat_buy_fail. Both outcomes also send a success
	 * or failure event, split by fromEwallet.
	 */
	private void waitingDialog(Context context) {
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage(getString("wechat_search_results"));
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();
		HashMap<String,Object> requestParams = prepareQueryParams(payParams, activity);
		if (requestParams == null || requestParams.size() == 0) {
			dismissProgressDialog();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
						getString("wechat_buy_fail")));
			}
			return;
		}
		
		Set<String> keysSet = requestParams.keySet();
		for (String key : keysSet) {
			LogUtils.debug(TAG, key + ":" + requestParams.get(key));
		}
		
		HttpClient2.request("POST", 
				"app/orderQuery", requestParams,
				1118464, 
				WxPayData.class, new RequestCallback2() {
			
			@Override
			public void onSuccess(Object responseObject) {
				dismissProgressDialog();
				
				String responseString = (String) SdkConfig.getInstance().getValue("response_string");

				LogUtils.debug(TAG, "orderQuery success response string:" + responseString);
				if (responseObject != null) {
					if (responseObject instanceof WxPayData) {

						WxPayData response = (WxPayData) responseObject;
						String sign = response.sign;
						String dataBase64 = response.data;
						// Same decoding and emptiness rules as the create-order response.
						String dataJson = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));

						if (sign == null || TextUtils.isEmpty(sign) || dataBase64 == null
								|| TextUtils.isEmpty(dataBase64) || dataJson == null
								|| TextUtils.isEmpty(dataJson)) {
							
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("wechat_buy_fail")));
							}
							return;
						}
						
						
						LogUtils.debug(TAG, "orderQuery response dataBase64:" + dataBase64
									+ "\n dataJson:" + dataJson + "\n sign:" + sign);
						
						WxPayResult wxPayResult = null;
						try {
							JsonParser jsonParser = new JsonParser();
							wxPayResult = jsonParser.fromJson(dataJson, WxPayResult.class);
						} catch (Exception e) {
							e.printStackTrace();
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("wechat_buy_fail")));
							}
							return;
						}
						
						if (wxPayResult == null) {
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("wechat_buy_fail")));
								
							}	
							return;
						}
						
						LogUtils.debug(TAG, "orderQuery payResult:" + wxPayResult.toString());
							
						
						// The signature is checked only after parsing succeeds, and only against
						// the encoded data.
						boolean signVerify = dataVerify(dataBase64, sign);
						
						LogUtils.debug(TAG, "orderQuery signVerify:" + signVerify);
						if(!signVerify){
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
										getString("wechat_buy_fail")));
								
							}	
							return;
						}
						
						
						// Only status 1 counts as paid; the OK result carries the order number,
						// not the product.
						if(1 == wxPayResult.status){
							callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, orderId));
							if (fromEwallet) {
								EventReporter.reportEvent(productId, EventReporter.EWALLET_PAY_SUCCESS, methodId);
							}else{
								EventReporter.reportEvent(productId, EventReporter.PAY_SUCCESS, methodId);
							}
							
						}else{
							callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
									getString("wechat_buy_fail")));
							if (fromEwallet) {
								EventReporter.reportEvent(productId, EventReporter.EWALLET_PAY_FAIL, methodId);
							}else{
								EventReporter.reportEvent(productId, EventReporter.PAY_FAIL, methodId);
							}
						}
						
					}
				} else {
					if (callback != null) {
						callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
								getString("wechat_buy_fail")));
						
					}
				}
			}
			
			@Override
			public void onFail(RequestError code) {
				LogUtils.info(TAG, code.toString());
				dismissProgressDialog();
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR , code));
				if (fromEwallet) {
					EventReporter.reportEvent(productId, EventReporter.EWALLET_PAY_FAIL, methodId);
				}else{
					EventReporter.reportEvent(productId, EventReporter.PAY_FAIL, methodId);
				}
			}
		});

	}
	/**
	 * Tolerates a null or already closed dialog and swallows exceptions thrown while dismissing.
	 */
	final void dismissProgressDialog() {
		try {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the string table; getString depends on this having run, since stringResources starts
	 * null.
	 */
	@Override
	protected void onInitialize(Context context) {
		stringResources = new ResourceHelper(context);
		stringResources.init("miriren/resouce", "string",
				new String[] { "values.xml" });
		stringResources.load();
	}
	
	/**
	 * A null or empty name returns null without a lookup.
	 */
	public String getString(String resName) {
		if (!TextUtils.isEmpty(resName)) {
			return stringResources.getString(resName);
		}
		return null;
	}
	
	/**
	 * Same signing scheme as prepareCreateOrderParams. It also returns null when params is null or
	 * empty or context is null, so a resume with no prior pay reports wechat_buy_fail.
	 */
	private HashMap<String, Object> prepareQueryParams(
			HashMap<String, Object> params, Activity context) {
		if (params == null || params.size() == 0 || context == null) {
			return null;
		}
		
		RequestParams queryParams = initQueryParams(params, context);
		if (queryParams == null) {
			return null;
		}
		
		String sign = null;
		String data = null;
		HashMap<String, Object> tmpParams = null;
		try {
			data = Base64Util.encode(queryParams.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
			return null;
		}
		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}
		String priKey = SdkConfig.getInstance()
				.getStringValue("appKey");
		if (priKey == null || TextUtils.isEmpty(priKey)) {
			return null;
		}
		
		StringBuffer signBuffer = new StringBuffer(data);
		signBuffer.append(priKey);
		
		try {
			sign = URLEncoder.encode(Md5Util.md5(signBuffer.toString().getBytes("UTF-8")).toUpperCase(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}
		LogUtils.debug(TAG,
				"===> prepareQueryParams data:" + data + "\n sign:" + sign);
		tmpParams = new HashMap<String, Object>();
		try {
			tmpParams.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			return null;
		}
		tmpParams.put("sign", sign);
		tmpParams.put("signType", "MD5");

		return tmpParams;
	}
	
	
	
	/**
	 * The query body holds only appId, orderNo and payMethod; from params only payMethod is read,
	 * with the same "1001" default as order creation.
	 */
	private RequestParams initQueryParams(HashMap<String, Object> params, Activity context) {

		String appId = (String) SdkConfig.getInstance().getValue("appId");
		
		String payMethod = (String) params.get("payMethod");
			
		if (TextUtils.isEmpty(payMethod) || "-1".equals(payMethod)) {
			payMethod = "1001";
		}
		
		
		if (orderId == null || TextUtils.isEmpty(orderId) || appId == null
				|| TextUtils.isEmpty(appId) ) {
			
			return null;
		}
		LogUtils.debug(TAG, "WechatPayPluginH5 initQueryParams appid:" + appId 
				+ ",orderId:" + orderId + ",payMethod:"+payMethod);
		
		RequestParams requestParams = new RequestParams();

		requestParams.put("appId", appId);
		requestParams.put("orderNo", orderId);
		requestParams.put("payMethod", payMethod);
		
		return requestParams;
		
	}


	/**
	 * Looks up a reporter class by name and calls its reportEvent through reflection. The Class
	 * object is passed as the invoke target, which Method.invoke ignores for a static method. Any
	 * exception, including the class not being found, is swallowed, so reporting does not
	 * interrupt the payment flow.
	 */
	public static void CustomEvent(String spName, String spKey, String spValue) {
		try {
			Class<?> clazz = Class.forName(
					"com.miriren.android.DlogReporter");
			Method ss = clazz.getDeclaredMethod("reportEvent", String.class, String.class, String.class);
			ss.setAccessible(true);
			ss.invoke(clazz, spName, spKey, spValue);
		} catch (Exception ex) {

		}

	}
	
	/**
	 * Same reflective pattern, calling reportEventExt with a fourth values string; createPreOrder
	 * passes the stages "0", "1" and "2" through spValue.
	 */
	public static void CustomEventPoint(String spName, String spKey, String spValue, String values) {
		try {
			Class<?> clazz = Class.forName(
					"com.miriren.android.DlogReporter");
			Method ss = clazz.getDeclaredMethod("reportEventExt", String.class, String.class, String.class, String.class);
			ss.setAccessible(true);
			ss.invoke(clazz, spName, spKey, spValue, values);
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Fixed value, independent of params.
	 */
	@Override
	public int getCreateOrderPoint(PluginContext params) {
		return  4;
	}
}
