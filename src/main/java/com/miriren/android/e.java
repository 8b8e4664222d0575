package com.miriren.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrivio.common.data.RequestParams;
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
		// Returns "" rather than null when no provider is set or the key is null or empty.
		return (stringProvider == null || key == null || TextUtils.isEmpty(key)) ? "" : stringProvider.getString(key);
	}
	
	/**
	 * Bound to the main looper when the class loads, so posted work runs on the UI thread.
	 */
	protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
