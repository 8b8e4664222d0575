package com.zalrivio.android.ewallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zalrivio.android.ewallet.EWalletPlugin;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.utils.LogUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the wallet web page in an activity and exposes JsBridge to its scripts. Its values come
 * from the EWalletPlugin params.
 */
public final class EWalletPage {

	private static final String TAG = "EWallet";

	public final static int STATE_IDLE = 0;
	public final static int STATE_DONE = 1;
	
	Activity activity;
	String balance;
	EWalletWebView webView;
	private String productName;
	private float price;
	private String activities;
	private String orderId;
	private String methodId;

	private HashMap<String, Object> params;

	private PluginCallback resultHandler;
	private Handler handler;
	private boolean firstLoad = true;
	ResourceHelper resourceLoader = null;
	
	EWalletPlugin plugin;
	/**
	 * Set to 0 by rechargeWithCallback. The next onResume then resumes the pay_wechat_h5
	 * plugin once and sets it back to 1.
	 */
	public static int wechatResumed = 1;

	public EWalletPage() {
	}
	
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, EWalletActivity.class);
		activity.startActivity(intent);
	}

	public void onCreate(Activity activity) {
		LogUtils.debug("TAG", "start Activity:onCreate");
		this.activity = activity;
		// Must run before setContentView below, or Android throws when the window feature is
		// requested.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		
		resourceLoader = new ResourceHelper(activity);
		resourceLoader.loadResources("miriren/resouce", "string", new String[] {"values.xml"});
		resourceLoader.init();
		
		plugin = EWalletPlugin.getInstance();
		params = plugin.getParams();
		resultHandler = plugin.getPluginResultHandler();
		
		// A missing balance becomes "null", which Float.parseFloat in payWithBalance rejects; a
		// present one is written out in full, without an exponent.
		Object balanceValue = params.get("balance");
		balance = balanceValue == null ? "null" : new BigDecimal(String.valueOf(balanceValue)).toPlainString();
		productName = (String) params.get("productName");
		// Unboxing throws if price is missing or is not a Float.
		price = (Float) params.get("price");
		activities = (String) params.get("activities");
		orderId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		
		webView = new EWalletWebView(activity, new JsBridge());
		
		activity.setContentView(webView);
		
		// Runnables posted here run on the main thread. JsBridge calls arrive on a WebView thread,
		// so UI work goes through this handler.
		handler = new Handler(activity.getMainLooper());
		webView.loadHomePage();
	}

	
	
	public void onResume() {
		// A recharge with callback (made on the recharge page) hands the resume to the WeChat
		// plugin, which then asks for its result.
		if (wechatResumed == 0) {
			((PayPluginBase) PluginManager.getInstance(activity)
					.getInitializedPlugin("pay_wechat_h5"))
					.onResume(activity);
			wechatResumed = 1;
		}

		// The first call and any call made while the recharge page is shown do nothing more.
		// Otherwise the balance is fetched again.
		if (firstLoad || webView.canGoBack()) {
			firstLoad = false;
			return;
		}

		plugin.getUserInfo(activity, null, new BalanceRefreshCallback(
				this));

	}
	
	/**
	 * The balance pay went through: shows the message, reports it and closes the page.
	 */
	public void balancePaySuccess(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		reportPay();
		finishDelayed();
	}

	public void onDestroy() {
	}

	private void finishDelayed() {
		// Finishes the activity one second later. new Handler() binds to the calling thread's
		// looper, so the caller must have one.
		new Handler().postDelayed(new FinishRunnable(this), 1000);		
	}

	public void onBackPressed() {
		handler.post(new BackActionRunnable(this));
	}

	public final String getResource(String key) {
		if (!TextUtils.isEmpty(key)) {
			return resourceLoader.getString(key);
		}
		return null;
	}

	/**
	 * Same as back: from the recharge page go home, otherwise cancel the payment and finish.
	 */
	private void handleCancel() {
		handler.post(new BackActionRunnable(this));
	}

	private void reportPay() {
		EventReporter.reportEvent(orderId, EventReporter.EVENT_PAY,
				methodId);
	}
	
	/**
	 * Methods reachable from page scripts under the name H5ToApp.
	 */
	public final class JsBridge {
		public final static String interfaceName = "H5ToApp";

		@JavascriptInterface
		public void goBackOrCancel() {
			handler.post(new BackActionRunnable(EWalletPage.this));
		}

		@JavascriptInterface
		public void showRechargePage() {
			handler.post(new RechargePageRunnable(EWalletPage.this));
		}

		@JavascriptInterface
		public void rechargeWithCallback(int amount) {
			// Unlike rechargeDirect, this clears wechatResumed so that the next onResume
			// resumes the pay_wechat_h5 plugin.
			plugin.eWalletRecharge(activity, 1001,
					amount);
			wechatResumed = 0;
		}

		@JavascriptInterface
		public void rechargeDirect(int amount) {
			plugin.eWalletRecharge(activity, 1000,amount);
		}

		@JavascriptInterface
		public void payWithBalance() {
			try {
				// A balance that does not parse, and any failure inside balancePay, is silently
				// ignored.
				float balanceFloat = Float.parseFloat(balance);
				// Equal amounts may pay: with balance 5.0 and price 5.0, balancePay is called.
				if (balanceFloat < price) {
					Toast.makeText(
							activity,
							getResource("ewallet_pay_balance_no"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				plugin.balancePay(activity);
			} catch (Exception e) {
			}
		}

		@JavascriptInterface
		public void submitPayRecord(String channel, String method,
				String amount, String id) {
			EventReporter.reportAction(channel, method, amount, id);
		}

		@JavascriptInterface
		public String getPayInfo() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj = new JSONObject();
				jsonObj.put("balance", balance);
				jsonObj.put("product_name", productName);
				jsonObj.put("product_price", price);
				jsonObj.put("activity_details", activities);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// On a JSONException the fields put so far are still returned.
			return jsonObj.toString();
		}

	}
	
}
