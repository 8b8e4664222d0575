/*
 * A pay plugin that shares a web page through the WeChat client instead of charging. pay stores
 * the request's ids and share fields, reads the WeChat app id from the application's manifest
 * meta-data, registers with WeChat once, and checks the network, the installed client and its API
 * level. sendWebPage then picks the share fields and an image-cache mode and runs ShareWebpageTask
 * on a worker thread. WeChat's later outcome arrives at wxSharePayCallback and only produces
 * tracking events. onInitialize must run first, because it creates sharePrefs and the string
 * resources.
 */
package com.zalrivio.android.wxsharepay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.pay.WxPayPlugin;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class WxSharePayPlugin extends WxPayPlugin {
	//微信支付分享
	public static final String WECHAT_APP_ID = "wechat_app_id";
	/**
	 * onPayResult compares the code WeChat reports against the three RESULT_ values below.
	 */
	public static final int SCENE_SESSION = 1;
	public static final int SCENE_TIMELINE = 2;
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_CANCEL = -2;
	public static final String KEY_SHARE_IMAGE = "wxshare_image";
	public static final String KEY_SHARE_TITLE = "wxshare_title";
	public static final String KEY_SHARE_URL = "wxshare_url";
	public static final String KEY_SHARE_DESCRIPTION = "wxshare_description";
	public static final String CACHE_KEY_IMAGE_URL = "share_iamge_url";//分享图片地址key
	public static final String CACHE_KEY_IMAGE = "share_image_cache";//缓存分享图片
	public static final String PREFS_NAME = "wxpayshare_preferences";//分享缓存key
	public static final int REQUEST_CODE = 31000;
	private static final int DEFAULT_SIZE = 150;
	private static final String LOG_TAG = "WxSharePayPlugin";
	/**
	 * Static and shared by all instances; it stays null until registerToWeixin runs.
	 */
	static IWXAPI wxApi;
	/**
	 * Opened when the plugin is initialised.
	 */
	static SharedPreferences sharePrefs;

	private static WxSharePayPlugin instance;
	/**
	 * Set only after a registration attempt, so later pay calls reuse the same wxApi.
	 */
	private static boolean weixinRegistered = false;//微信是否注册
	/**
	 * Static; pay replaces it on every call, and every result path below checks it for null first.
	 */
	private static PluginCallback payCallback;//支付回调

	/**
	 * A zero-length array used only as the monitor for getInstance.
	 */
	private static  byte[] lock = new byte[0];

	/**
	 * Double-checked creation: the outer check avoids locking once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static WxSharePayPlugin getInstance() {
		long startTime = System.currentTimeMillis();
		WxSharePayPlugin inst;
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					inst = new WxSharePayPlugin();
					instance = inst;
				}
			}
		}
		LogUtils.debug("leaderboard", "init UserPlugin take time:" + (System.currentTimeMillis() - startTime));
		return instance;
	}

	private ResourceHelper resources;
	private HashMap<String, Object> payParams;
	private Activity activity;
	private String appId;
	private RequestParams helper = new RequestParams();

	/**
	 * Read from "pay_from" in pay and only logged.
	 */
	private String payFrom = "";//来自
	private String paymentId = "";
	private String methodId = "";
	private String orderId;
	/**
	 * pay sets this to true; onPayResult reports events only while it is true.
	 */
	private boolean fromMiriRen = false;
	private HashMap<String, Object> resultPayment;//分享参数列表

	private void registerToWeixin(Context context) {
		LogUtils.debug(LOG_TAG, "registerToWeixin weixin_app_id: " + appId);
		wxApi = WXAPIFactory.createWXAPI(context,appId);

		if (wxApi != null) {
			wxApi.registerApp(appId);
		}
	}

	/**
	 * Turns WeChat's code into a success, failure or cancel event, for a chat share when methodId
	 * is 1005 or a timeline share when it is 1004. It never invokes payCallback and only needs it
	 * to be non-null. methodId must be a numeric string by then, because Integer.valueOf throws on
	 * "" or null.
	 */
	public void onPayResult(int errCode, String errMsg) {
		LogUtils.debug(LOG_TAG, "onPayResult code: " + errCode + ",msg:" + errMsg +",isFromMiriRen:"+fromMiriRen);
		if (payCallback != null) {//支付结果
			if (errCode == RESULT_SUCCESS) {
				if (fromMiriRen){
					if (Integer.valueOf(methodId) == 1005) {
						EventReporter.reportEvent(paymentId, EventReporter.WX_SESSION_SHARE_SUCCESS, methodId);
					} else if (Integer.valueOf(methodId) == 1004){
						EventReporter.reportEvent(paymentId, EventReporter.WX_TIMELINE_SHARE_SUCCESS, methodId);
					}
				}

			}else if (errCode == RESULT_ERROR) {
				if (fromMiriRen){
					if (Integer.valueOf(methodId) == 1005) {
						EventReporter.reportEvent(paymentId, EventReporter.WX_SESSION_SHARE_FAIL, methodId);
					} else if (Integer.valueOf(methodId) == 1004){
						EventReporter.reportEvent(paymentId, EventReporter.WX_TIMELINE_SHARE_FAIL, methodId);
					}
				}
			}else if (errCode == RESULT_CANCEL) {
				if (fromMiriRen) {
					if (Integer.valueOf(methodId) == 1005) {
						EventReporter.reportEvent(paymentId, EventReporter.WX_SESSION_SHARE_CANCEL, methodId);
					} else if (Integer.valueOf(methodId) == 1004){
						EventReporter.reportEvent(paymentId, EventReporter.WX_TIMELINE_SHARE_CANCEL, methodId);
					}
				}
			}else {
				if (fromMiriRen) {
					if (Integer.valueOf(methodId) == 1005) {
						EventReporter.reportEvent(paymentId, EventReporter.WX_SESSION_SHARE_CANCEL, methodId);
					} else if (Integer.valueOf(methodId) == 1004){
						EventReporter.reportEvent(paymentId, EventReporter.WX_TIMELINE_SHARE_CANCEL, methodId);
					}
				}
			}
		}
	}

	@Override
	public void wxSharePayCallback(int errCode, String errMsg) {
		this.onPayResult(errCode,errMsg);
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginCallback callback) {
		this.payParams = params;

		LogUtils.error(LOG_TAG, "<---WxSharePayPlugin pay params");
		for (String key : params.keySet()) {
			LogUtils.debug(LOG_TAG, key + ":" + params.get(key) + "\n");
		}
		LogUtils.error(LOG_TAG, "WxSharePayPlugin pay params--->");

		activity = (Activity) this.payParams.get("context");
		payCallback = callback;

		paymentId = (String) this.payParams.get("id");
		methodId = (String) this.payParams.get("methodid");
		orderId = (String) params.get("order.id");
		resultPayment= (HashMap<String, Object>) params.get("result.payment");

		LogUtils.error(LOG_TAG, "<===WxSharePayPlugin shareParams");
		if (resultPayment!=null && resultPayment.size()>0){
			HashMap<String, Object> shareParams = resultPayment;
			for (String key : shareParams.keySet()) {
				LogUtils.debug(LOG_TAG, key + ":" + shareParams.get(key) + "\n");
			}
		}

		LogUtils.error(LOG_TAG, "WxSharePayPlugin shareParams===>");

		fromMiriRen = true;

		// The app id is read only when an Activity was given. Otherwise appId keeps the value left
		// by shouldFilter or an earlier pay.
		if (activity != null) {
			try {
				ApplicationInfo appInfo = SdkConfig.getInstance().getApplicationContext()
						.getPackageManager()
						.getApplicationInfo(SdkConfig.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
				appId = appInfo.metaData != null ? appInfo.metaData.getString(WECHAT_APP_ID) : null;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				if (payCallback != null) {
					PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR,
							getString("wechat_configuration_fail"));
					payCallback.onHandlePluginResult(result);
				}
			}
		}

		// A missing or empty app id ends the call with a configuration error before any WeChat
		// work starts.
		if (appId != null && !TextUtils.isEmpty(appId)) {
			SdkConfig.getInstance().put(WECHAT_APP_ID, appId);//将appId存到SdkConfig
			LogUtils.debug(LOG_TAG, "WxSharePayPlugin local appid:" + appId);
		}else {
			if (payCallback != null) {
				PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR,
						getString("wechat_configuration_fail"));
				payCallback.onHandlePluginResult(result);
			}
			return;
		}

		// Registers only when the WeChat SDK class can be loaded. It uses the SDK context rather
		// than the Activity.
		if (!weixinRegistered && isEnabled()) {//未注册
			registerToWeixin(SdkConfig.getInstance().getContext());
			weixinRegistered = true;
		}
		payFrom = (String) params.get("pay_from");
		LogUtils.debug(LOG_TAG, " Wechat pay_from = " + payFrom);

		// For example, methodid "1005" reports a chat-share start, "1004" a timeline-share start,
		// and any other number reports nothing.
		if (Integer.valueOf(methodId) == 1005){
			EventReporter.reportEvent(paymentId,EventReporter.WX_SESSION_SHARE_START,methodId);
		} else if (Integer.valueOf(methodId) == 1004){
			EventReporter.reportEvent(paymentId,EventReporter.WX_TIMELINE_SHARE_START,methodId);
		}
		// The network is checked only when an Activity was supplied.
		if (activity != null && !AppUtils.isNetworkAvailable(activity)) {
			super.makeToast(getString("wechat_network_no_good"));
			if (payCallback != null) {
				PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR,
						getString("wechat_network_error"));
				payCallback.onHandlePluginResult(result);
			}
			return;
		}

		// 判断是否安装微信客户端
		if (wxApi == null || !wxApi.isWXAppInstalled()) {//检查是否有微信客户端
			super.makeToast(getString("wechat_dont_install"));
			if (payCallback != null) {
				PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR,
						getString("wechat_dont_install"));
				payCallback.onHandlePluginResult(result);
			}
			return;
		}
		// 判断是否支持微信API
		boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;//检查微信版本
		if (!isPaySupported) {
			super.makeToast(getString("wechat_version_small"));
			if (payCallback != null) {
				PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR,
						getString("wechat_version_small"));
				payCallback.onHandlePluginResult(result);
			}
			return;
		}

		// 分享到朋友圈 分享到朋友
		if (Integer.valueOf(methodId) == 1005){
			sendWebPage(SCENE_SESSION);
		} else {
			sendWebPage(SCENE_TIMELINE);
		}
	}

	@Override
	protected void onInitialize(Context context) {
		sharePrefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		resources = new ResourceHelper(context);
		resources.addResources("miriren/resouce", "string",
				new String[] { "values.xml" });
		resources.load();
	}

	public String getString(String key) {
		return resources.getString(key);
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;
		try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false,
					getClass().getClassLoader());
			result = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}
	@Override
	public boolean shouldFilter(HashMap<String, Object> params) {
		// 检查网络
		boolean noNetwork = !AppUtils.isNetworkAvailable(SdkConfig.getInstance().getContext());

		// 检查AppId
		boolean appIdEmpty = false;
		try {
			ApplicationInfo appInfo = SdkConfig.getInstance().getApplicationContext().getPackageManager()
					.getApplicationInfo(SdkConfig.getInstance().getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			appId = appInfo.metaData != null ? appInfo.metaData.getString(WECHAT_APP_ID) : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appId == null || TextUtils.isEmpty(appId)) {
			appIdEmpty = true;
			LogUtils.debug(LOG_TAG, "wechat appid is empty");
		}

		return noNetwork || appIdEmpty || !isWechatAvilible();
	}

	public boolean isWechatAvilible() {
		boolean isWechat = AppUtils.isAppInstalled(SdkConfig.getInstance().getContext(), "com.tencent.mm");
		LogUtils.info(LOG_TAG, "isWechatAvilible" + isWechat);
		return isWechat;
	}

	/**
	 * Reads the share fields, decides whether ShareWebpageTask may reuse the cached image, sends
	 * the share, then reports to payCallback. A missing or empty URL sends CANCEL without sharing.
	 */
	private void sendWebPage(int scene) {
		LogUtils.debug(LOG_TAG, "sendWebPage...");

		// Any field is null when resultPayment is null or lacks that key.
		final String wxshare_image = resultPayment == null ? null : (String) resultPayment.get(KEY_SHARE_IMAGE);
		final String wxshare_url = resultPayment == null ? null : (String) resultPayment.get(KEY_SHARE_URL);
		final String wxshare_des = resultPayment == null ? null : (String) resultPayment.get(KEY_SHARE_DESCRIPTION);
		final String wxshare_title = resultPayment == null ? null : (String) resultPayment.get(KEY_SHARE_TITLE);

		LogUtils.debug(LOG_TAG, "sendWebPage wxshare_image:" + wxshare_image
				+ "\n wxshare_url:" + wxshare_url + "\n wxshare_des:"
				+ wxshare_des + "\n wxshare_title:" + wxshare_title);

		if (wxshare_url != null && !TextUtils.isEmpty(wxshare_url)) {
			String cacheImageUrl = sharePrefs.getString(CACHE_KEY_IMAGE_URL,
					null);
			if (cacheImageUrl != null && !TextUtils.isEmpty(cacheImageUrl)) {//缓存图片地址不为空
				LogUtils.debug(LOG_TAG, "cacheImageUrl != null");
				// The new URL is saved before the comparison, which still uses the old value read
				// above. An unchanged URL passes true, so the cached image is reused, and a
				// changed one passes false.
				if (wxshare_image != null && !TextUtils.isEmpty(wxshare_image)) {//图片地址不为空
					LogUtils.debug(LOG_TAG, "wxshare_image_url != null");
					sharePrefs.edit().putString(CACHE_KEY_IMAGE_URL, wxshare_image).commit();//缓存图片地址
					if (!wxshare_image.equals(cacheImageUrl)) {//缓存图片地址不等于后台图片地址
						LogUtils.debug(LOG_TAG, "cacheImageUrl != wxshare_iamge_url");
						SdkConfig.getInstance().put(CACHE_KEY_IMAGE_URL, wxshare_image);
						sendWechatWebpageMessage(scene, wxshare_image,
								wxshare_url, wxshare_des, wxshare_title, false);
					} else {//缓存位图
						LogUtils.debug(LOG_TAG, "cacheImageUrl == wxshare_iamge_url");
						sendWechatWebpageMessage(scene, wxshare_image,
								wxshare_url, wxshare_des, wxshare_title, true);
					}

				} else {
					// With no image URL from the server, the cached image is used.
					sendWechatWebpageMessage(scene, wxshare_image, wxshare_url,
							wxshare_des, wxshare_title, true);
				}

			} else {
				// With no earlier URL there is no cached image to trust, so the new URL is
				// recorded and false is passed.
				LogUtils.debug(LOG_TAG, "cacheImageUrl == null");
				if (wxshare_image != null && !TextUtils.isEmpty(wxshare_image)) {
					sharePrefs.edit()
							.putString(CACHE_KEY_IMAGE_URL, wxshare_image)
							.commit();
				}
				sendWechatWebpageMessage(scene, wxshare_image, wxshare_url,
						wxshare_des, wxshare_title, false);
			}

			// Reported as soon as the worker thread has finished, before WeChat's own result
			// arrives through wxSharePayCallback, with orderId as the message.
			if (payCallback != null) {
				LogUtils.debug(LOG_TAG, "sendWebpage pluginResult orderId:" + orderId);
				PluginResult2 pluginResult = new PluginResult2(
						PluginResult2.ResultStatus.OK, orderId);
				payCallback.onHandlePluginResult(pluginResult);
			}
		} else {
			if (payCallback != null) {
				PluginResult2 pluginResult = new PluginResult2(
						PluginResult2.ResultStatus.CANCEL, "wxshare_url is null");
				payCallback.onHandlePluginResult(pluginResult);
			}
		}
	}

	// Builds and sends the share message on a worker thread and waits for it
	private void sendWechatWebpageMessage(int scene, final String imgUrl,
			final String webUrl, final String description, final String title,
			final boolean isUserImageCache) {
		LogUtils.debug(LOG_TAG,
				"sendWechatWebpageMessage isUserImageCache:"
						+ isUserImageCache);
		Thread thread = new Thread(new ShareWebpageTask(this,
				webUrl, isUserImageCache, imgUrl, title, description,
				scene));
		thread.start();
		try {
			// Blocks the calling thread until the task ends, so sendWebPage's result follows the
			// send. If interrupted, the stack trace is printed and the method returns while the
			// task may still be running.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the current time in milliseconds, so "webpage" at 12345 ms gives "webpage12345", and
	 * null gives just "12345".
	 */
	final String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Returns null when nothing is cached. Otherwise it decodes the stored hex text into bytes and
	 * deserializes them back into the byte array written by cacheShareImage. An odd length or a
	 * non-hex character leaves imageBytes null, and the ByteArrayInputStream constructor then
	 * throws a NullPointerException.
	 */
	final byte[] checkCacheImage() throws IOException,
			ClassNotFoundException {
		byte[] imageBytes = null;
		String cacheImage = sharePrefs.getString(CACHE_KEY_IMAGE, null);
		if (cacheImage == null) {
			return null;
		}
		// 16进制字符串转字节
		cacheImage = cacheImage.toUpperCase().trim();
		// The label lets a bad character leave the whole if block with imageBytes still null.
		decode:
		if (cacheImage.length() % 2 == 0) {
			byte[] decoded = new byte[cacheImage.length() / 2];
			// Each pass reads two characters, since i is also advanced by ++i below. For "7F": '7'
			// gives 7*16 = 112, and 'F' adds 15, giving the byte 127.
			for (int i = 0; i < cacheImage.length(); i++) {
				int byteInt = 0;
				char first = cacheImage.charAt(i);
				if (first >= '0' && first <= '9') {
					byteInt = (first - '0') * 16;
				} else if (first >= 'A' && first <= 'F') {
					byteInt = (first - 'A' + 10) * 16;
				} else {
					break decode;
				}
				char second = cacheImage.charAt(++i);
				if (second >= '0' && second <= '9') {
					byteInt += second - '0';
				} else if (second >= 'A' && second <= 'F') {
					byteInt += second - 'A' + 10;
				} else {
					break decode;
				}
				// After ++i, i is the odd index of the pair, so i/2 is the byte index: i=1 gives
				// byte 0 and i=3 gives byte 1.
				decoded[i / 2] = (byte) byteInt;
			}
			imageBytes = decoded;
		}
		ByteArrayInputStream byteInput = new ByteArrayInputStream(imageBytes);
		ObjectInputStream in = new ObjectInputStream(byteInput);
		return (byte[]) in.readObject();
	}

	/**
	 * Serializes the array with ObjectOutputStream and stores the result as hex text from
	 * HexUtils; checkCacheImage upper-cases it before decoding.
	 */
	final void cacheShareImage(final byte[] bytes)
			throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(bytes);
		String imageBytes = HexUtils.toHexString(byteOut.toByteArray());
		// Putting null removes the key and is committed on its own before the new text is written
		// and committed.
		sharePrefs.edit().putString(CACHE_KEY_IMAGE, null).commit();
		sharePrefs.edit().putString(CACHE_KEY_IMAGE, imageBytes).commit();
	}

}
