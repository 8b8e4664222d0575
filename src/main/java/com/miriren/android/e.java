/*
 * Holds the pay SDK's global state and the static methods that HotfixDispatcher reaches by
 * reflection. initialize fills SdkConfig, loads the string resources that getString later reads,
 * enables dlog reports and starts PaymentManager. The pay methods then hand a PayBean to
 * PaymentManager, and the WeChat hooks pass activity intents on to the pay_wechat plugin.
 */
package com.miriren.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;

import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.zalrivio.android.wechat.WeChatPlugin;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginManager;
import com.miriren.android.frame.PaymentManager;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.utils.LogUtils;

/**
 * 支付项目的一些全局变量
 * 
 *
 */
public abstract class e {
	/**
	 * 支付返回码
	 */
	public static int resultCode;
	/**
	 * 当前选择支付渠道methodId
	 */
	public static int selectedMethodId = -1;
	
	static RequestParams payService;
	static RequestParams fallbackPayService;

	/** 对ResourceHelper的引用 */
	private static ResourceHelper stringProvider;

	public static String getString(String key) {
		LogUtils.debug("MiriRen", "getString key:"+key);
		// Returns "" before initialize has built stringProvider, and also for a null or empty key.
		return (stringProvider == null || key == null || TextUtils.isEmpty(key)) ? "" : stringProvider.getString(key);
	}
	
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread.
	 */
	protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Starts the pay SDK after the host's login: the session values (appId, appKey = the app
	 * secret, uid = the user id, channel_id, qqAppId = the session id), the game_type of the app's
	 * config (ids_config.txt, as Lingdo reads it), the strings, dlog reports and the pay frame.
	 */
	public static void initialize(Activity activity, SdkInitParams params, InitListener listener) {
		// An exception from any of these steps reports code -1 with the exception's text and
		// returns early, so a partly filled SdkConfig can remain. Success is signalled outside the
		// try, so a throw from onSdkInitializeSuccess is not turned into a failure callback.
		try {
			SdkConfig config = SdkConfig.getInstance(activity);
			config.setCurrentActivity(activity);
			config.put("appId", params.appId);
			config.put("appKey", params.appSecret);
			config.put("uid", params.userId);
			config.put("channel_id", params.channel);
			config.put("qqAppId", params.sessionId);
			config.put("game_type", String.valueOf(UnifyLoginCache.get(activity).getGametype()));
			stringProvider = new ResourceHelper(activity);
			stringProvider.addResource("miriren/resouce", "string", new String[] { "values.xml" });
			stringProvider.load();
			DlogReporter.init();
			PaymentManager.getInstance().init(activity);
		} catch (Exception ex) {
			listener.onSdkInitializeFailed(-1, ex.toString());
			return;
		}
		listener.onSdkInitializeSuccess();
	}

	public static void startPayByMethodId(int methodId, PayBean bean, PayCallback callback) {
		// Recorded before the payment starts, so it stays set even if startPayment throws.
		selectedMethodId = methodId;
		PaymentManager.getInstance().startPayment(1, methodId, bean, callback);
	}

	public static void showChargePage(PayBean bean, PayCallback callback) {
		// Differs from startPayByMethodId only in passing 2 instead of 1 as the first argument and
		// -1 as the method id; it leaves selectedMethodId as it was.
		PaymentManager.getInstance().startPayment(2, -1, bean, callback);
	}

	public static void wxPayCallBackOnCreate(Activity activity, Intent intent) {
		((WeChatPlugin) PluginManager.getInstance(activity).getInitializedPlugin("pay_wechat")).wxPayCallBackOnCreate(activity, intent);
	}

	public static void wxPayCallBackOnNewIntent(Activity activity, Intent intent) {
		((WeChatPlugin) PluginManager.getInstance(activity).getInitializedPlugin("pay_wechat")).wxPayCallBackOnNewIntent(activity, intent);
	}
}
