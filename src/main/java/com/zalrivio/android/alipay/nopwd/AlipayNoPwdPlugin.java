/*
 * Runs a password-free Alipay payment as a pay plugin. pay stores the request and callback and
 * shows a confirm dialog whose OK button calls createOrder, which posts to payments/create. If the
 * server answers with the agreement error code, alipaySign opens the signing URL in a browser and
 * sets signStarted. The result comes back through onNewIntent, or a recreated onCreate, into
 * notifyPay, which reads the ixlavik redirect and re-runs createOrder on success, while onResume
 * reports a cancel if no success arrived. payParams, callback and both sign flags are shared
 * across these calls, so pay must run before any of them.
 */
package com.zalrivio.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivio.android.alipay.nopwd.bean.Payment;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.model.PluginContext;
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
import com.zalrivio.lib.ui.PayDialog;
import com.zalrivio.lib.ui.PayDialog.PayDialogListener;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlipayNoPwdPlugin extends PayPluginBase {
	private static final String LOG_TAG = "AlipayNoPwdPlugin";
	/**
	 * Set when the sign page is launched and cleared once a sign result or cancel is handled; it
	 * gates the replay in onCreate and the cancel report in onResume.
	 */
	private boolean signStarted = false;

	/**
	 * Reset by alipaySign and set by notifyPay on a success redirect; onResume reports a cancel
	 * only while it is still false.
	 */
	private boolean signSucceeded = false;
	PayDialog payDialog;
	PluginCallback callback;
	ResourceHelper resourceHelper;
	Dialog progressDialog;

	/**
	 * Request map from pay; later steps read context, id, methodid, price and type from it and
	 * write display strings into it, so it must be set before createOrder or notifyPay run.
	 */
	HashMap<String, Object> payParams;
	private String orderId;

	private String methodId;
	/**
	 * pay overwrites this with the pay_from entry, which may be null; createOrder compares the
	 * constants against it rather than calling a method on it.
	 */
	String payFrom = "";
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public int getCreateOrderPoint(PluginContext pluginContext) {
		return 4;
	}

	public AlipayNoPwdPlugin() {
	}

	
	@Override
	public void onCreate( Activity activity, Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");		
		super.onCreate( activity, savedInstanceState);
		// the sign page was opened before the activity was recreated
		if (signStarted) {
			// The recreated activity replaces the stale context, so a retried createOrder builds
			// its dialogs and reads intent extras from the live activity.
			payParams.put("context", activity);
			notifyPay(activity);
		}		
	}
	
	@Override
	public void pay(HashMap<String, Object> payParams, PluginCallback callback) {
		// Stored because createOrder and notifyPay run later, from a dialog click or a lifecycle
		// callback, and read the same map.
		this.payParams = payParams;
		this.callback = callback;

		payFrom = (String) payParams.get("pay_from");
		this.orderId = (String) payParams.get("id");
		this.methodId = (String) payParams.get("methodid");

		LogUtils.debug(LOG_TAG,"alipay pay_from = " + this.payFrom);
		EventReporter.reportAction(orderId, EventReporter.EVENT_PAY_ENTER,
				this.payFrom, this.methodId);
		
		LogUtils.debug(LOG_TAG, "===>entry alipay no password pay!!!");
		// The context entry must be an Activity; any other type throws ClassCastException here.
		Activity context = (Activity) payParams.get("context");
		showPayDialog(context);
	}

	
	private void showPayDialog( final Activity activity) { 
		LogUtils.debug(LOG_TAG, "showPayDialog start");
		// Optional resource strings are copied into payParams only when non-empty, so the map
		// handed to PayDialog carries them under notifyText and pay_dialog_title.
		String notifyText = resourceHelper
				.getString("alipay_nopwd_tip");

		if (!TextUtils.isEmpty(notifyText)) {
			payParams.put("notifyText", notifyText);
		}

		String agrementLink = resourceHelper
				.getString("pay_dialog_alipay_agreement_title");
		
	

	
		if (!TextUtils.isEmpty(agrementLink)) {
			payParams.put("pay_dialog_title", agrementLink);
		}

		// The dialog size is 320 by 272 dp, converted to pixels for the screen density.
		payDialog = new PayDialog(
				activity,
				resourceHelper,
				payParams,
				true,
				false,
				AppUtils.dpToPx(activity, 320.0F),
				AppUtils.dpToPx(activity, 272.0F),
				new PayDialogListener() {

					@Override
					public void onGoToClick() {
						
					}

					@Override
					public void onOkClick(String param) {
						LogUtils.debug(LOG_TAG,
								"showPayDialog ok button onClick");
						// Kept in a field so that createOrder's request callbacks can dismiss it;
						// createOrder also shows a second dialog of its own.
						progressDialog = ProgressDialog
								.show(activity,
										null,
										resourceHelper
												.getString("alipay_agreenment_paying"));
						progressDialog.show();
						createOrder();
						payDialog.dismiss();
					}

					@Override
					public void onCloseClick() {
					}
				});
		payDialog.setOnClosedListener(new PayDialogCloseListener(this));
		payDialog.show();
	}

	final void createOrder() {
		final Activity activity = (Activity) payParams.get("context");
		final String methodId = (String) payParams.get("methodid");
		// price and type are unboxed from the map, so a missing entry throws NullPointerException
		// and a different boxed type throws ClassCastException.
		final float price = (Float) payParams.get("price");
		final String orderId = (String) payParams.get("id");
		// This non-cancelable dialog stays on screen until one of the request callbacks dismisses
		// it.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(resourceHelper.getString("wechat_createorder"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		int type = (Integer) payParams.get("type");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("product_id", orderId);
		params.put("p_version", 1);

		// For example, type 3 becomes 8, and so does any type when payFrom matches either
		// constant; type 1 with another payFrom becomes 2.
		if (type == 3
				|| EventReporter.PAY_FROM_FIRST.equals(payFrom)
				|| EventReporter.PAY_FROM_SECOND.equals(payFrom)) {

			type = 8;		
			// forward the launching intent's extras, except the price
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle != null) {
				bundle.remove("price");
				Set<String> keySet = bundle.keySet();
				for (String key : keySet) {
					params.put(key, bundle.get(key));
				}
			}
		} else {
			type = 2;
		}
		SdkInit.init();

		// methodId must hold a decimal integer, or parseInt throws NumberFormatException; the
		// parsed value is sent back as text.
		final int method = Integer.parseInt(methodId);

		// Fixed fields go in first and params is merged last, so product_id, p_version or a
		// forwarded extra such as channel_id overrides a fixed key of the same name.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", String.valueOf(type));
		map.put("recharge", String.valueOf(price));
		map.put("quantity", 1);
		map.put("channel_id", SdkConfig.getInstance().getChannelId());
		map.put("paymethod", String.valueOf(method));
		map.put("price", String.valueOf(price));
		map.put("auth_game_type", SdkConfig.getInstance().getValue("game_type"));
		map.put("cli_ver", SdkConfig.getInstance().getValue("sdk_version"));
		if (params != null)
			map.putAll(params);

		HttpClient2.request("POST", "payments/create", map,
				1052929, Payment.class,
				new RequestCallback2() {

					@Override
					public void onFail(RequestError error) {
						// Dismissal errors are swallowed so that the result is still delivered if
						// a dialog window is already gone.
						try {
							dialog.dismiss();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
						}
						// code 10000 starts the agreement signing flow
						if (error.code == 10000) {
							// The payment stays pending here; notifyPay re-runs createOrder with
							// the stored payParams after a successful sign redirect.
							alipaySign(activity);
						} else {					
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										ResultStatus.ERROR, error.toString()));
							}
						}

					}

					@Override
					public void onSuccess(Object pay) {
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (Throwable e) {

						}
						final Payment payment = (Payment) pay;
						// When game_type is 1 the caller receives two results: first CREATED_ORDER
						// with the server order id, extra info and server id, then OK.
						if ("1".equals(SdkConfig
								.getInstance().getValue("game_type"))) {
							RequestParams params = new RequestParams();
							String instance = (String) payParams.get("extraInfo");
							params.put("extral_info", instance);
							String serverId = (String) payParams.get("serverId");
							params.put("server_id", serverId);
							params.put("order_id", payment.id);
							if (callback != null) {
								callback.onHandlePluginResult(new PluginResult2(
										ResultStatus.CREATED_ORDER, params));
							}
						}
						EventReporter.reportAction(orderId,
								EventReporter.EVENT_PAY_SUCCESS,
								payFrom, methodId);
						if (callback != null) {
							callback.onHandlePluginResult(new PluginResult2(
									ResultStatus.OK));
						}
					}
			});
	}
	
	
	/**
	 * Opens the signing URL built from the session user id with a browsable VIEW intent; the sign
	 * result comes back later through onNewIntent or onCreate.
	 */
	final void alipaySign(Activity activity){
		LogUtils.debug(LOG_TAG, "===>entry alipay Sign");
		
		String userId = (String) SdkConfig.getInstance().getSessionValue("user_id");
		
		String requestUrl = UrlBuilder.build(userId);
		Log.i(LOG_TAG, requestUrl);
		
		
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addCategory("android.intent.category.BROWSABLE");
		Uri uri = Uri.parse(requestUrl);
		intent.setData(uri);
		activity.startActivity(intent);	
		// The flags are set only after startActivity returns, so a launch that throws leaves no
		// pending sign state.
		signStarted = true;
		signSucceeded = false;
		EventReporter.reportAction(orderId, EventReporter.EVENT_SIGN_START,
				this.payFrom, this.methodId);		
	}
	
	
	
	@Override
	public boolean shouldFilter (HashMap<String, Object> payParams) {
				
		// Returns true when the Alipay client package is not installed, without asking the base
		// class; otherwise the base class decides.
		boolean installed = AppUtils.isAppInstalled(SdkConfig.getInstance()
				.getContext(), "com.eg.android.AlipayGphone");	
		if(!installed){
			return true;
		}
				
		
		return super.shouldFilter(payParams);
	}
	
	@Override
	protected void onInitialize(Context context) {
		// Must run before showPayDialog or any getString call, since resourceHelper stays null
		// until here.
		resourceHelper = new ResourceHelper(context);
		resourceHelper.loadResources("ixlavik/payment", "string", new String[]{"values.xml"});
		resourceHelper.loadResources("ixlavik/payment", new String[]{"drawable"});
		resourceHelper.init();
	}
	
	
	
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
		LogUtils.debug(LOG_TAG, "===>entry onNewIntent");
		// setIntent is needed because notifyPay reads activity.getIntent(), which would otherwise
		// still return the launching intent and not the redirect.
		activity.setIntent(intent);
		notifyPay(activity);
	}
	
	@Override
	public void onWindowFocusChanged(Activity activity, boolean flag) {
		
	}
	
	private void notifyPay(Activity activity) {
		LogUtils.debug(LOG_TAG, "===>notifyPay");
		Intent intent = activity.getIntent();
		
		if(intent != null) {			
			
			String scheme = intent.getScheme();
			String dataString = intent.getDataString();
			if (scheme != null && dataString != null) {
				LogUtils.debug(LOG_TAG, "scheme:" + scheme + ","
						+ "DataString:" + dataString);
			}
			Uri data = intent.getData();
			// Only an intent with data and the ixlavik scheme counts as a sign result; any other
			// intent leaves both flags untouched.
			if (data != null && "ixlavik".equals(scheme)) {
				String query = data.getQuery();
				LogUtils.debug(LOG_TAG,
						"签约成功信息:" + query);
				// The query is matched as a substring, so a=1&is_success=T&b=2 counts as success,
				// while a null query or any other value reports a sign failure.
				if (query!=null && query.contains("is_success=T")) {					
					// Setting this keeps the following onResume from reporting a cancel.
					signSucceeded = true;		
					EventReporter.reportAction(orderId,
							EventReporter.EVENT_SIGN_SUCCESS,
							payFrom, methodId);
					signStarted = false;
					createOrder();
				} else {
					signStarted = false;
					doCallBack(ResultStatus.ERROR,
							resourceHelper
									.getString("alipay_agreenment_sign_fail"));
				}
			}
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// returned from the sign page without a success callback
		if (signStarted && !signSucceeded) {
			doCallBack(ResultStatus.ERROR,
					resourceHelper.getString("alipay_agreenment_cancel_sign"));
			LogUtils.debug(LOG_TAG, "取消签约");
			// Clearing the flag means the cancel is reported once per sign attempt.
			signStarted = false;
		}		
	}
	
	/**
	 * Returns null for a null or empty key without touching resourceHelper; other keys are looked
	 * up there.
	 */
	public String getString(String key){
		if(!TextUtils.isEmpty(key)){
			return resourceHelper.getString(key);
		}
		return null;
	}
	
	
	/**
	 * A null message is sent as an empty string, and with no callback set the result is dropped.
	 */
	final void doCallBack(final ResultStatus status, final String msg){
		if(callback != null){			
			PluginResult2 result = new PluginResult2(status, msg == null ? "" : msg);
			callback.onHandlePluginResult(result );
		}
	}
}
