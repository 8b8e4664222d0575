/*
 * Forwards the SDK's public entry points by reflection to static methods of class e, so callers
 * compile without linking to it. Each call loads e through loadHotfixClass, which caches it in
 * hotfixClass, then looks the method up by its exact parameter types and invokes it with a null
 * receiver. Any failure is swallowed and printed only when DebugLog is in debug mode, including a
 * missing method or an exception thrown inside the method.
 */
package com.miriren.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrino.hotfix.util.DebugLog;
import com.telrino.hotfix.loader.ContextHolder;

public abstract class HotfixDispatcher {
	/**
	 * Null until the first forwarded call; all the methods share it after that.
	 */
	static Class<?> hotfixClass;
	public static void initHotfix(Activity activity, SdkInitParams params, InitListener listener){
		// 保留Activity的上下文
		try {
			ContextHolder.getInstance().setContext(activity);
		} catch (Exception e) {
			if(DebugLog.isDebug())e.printStackTrace();
		}
		// The broadcast goes out before initialize is invoked, even when storing the context has
		// failed.
		activity.sendBroadcast(new Intent("com.telrino.hotfix.INIT"));
		try {
			DebugLog.log("hotfix", "initialize");
			// If these parameter types do not match e.initialize, a NoSuchMethodException is
			// raised and the catch hides it, so the listener then gets no callback from here.
			loadHotfixClass(ContextHolder.getInstance().getContext())
				.getMethod("initialize", Activity.class, SdkInitParams.class, InitListener.class)
				.invoke(null, activity, params, listener);
		} catch (Exception e) {
			if(DebugLog.isDebug())e.printStackTrace();
		}
	}
	public static void payByMethodId(int methodId, PayBean bean, PayCallback back){
		try {
			DebugLog.log("hotfix", "startPayByMethodId");
			loadHotfixClass(ContextHolder.getInstance().getContext())
				.getMethod("startPayByMethodId", int.class, PayBean.class, PayCallback.class)
				.invoke(null, methodId, bean, back);
		} catch (Exception e) {
			if(DebugLog.isDebug())e.printStackTrace();
		}
	}
	public static void showChargePage(PayBean bean, PayCallback callback){
		try {
			DebugLog.log("hotfix", "showChargePage");
			loadHotfixClass(ContextHolder.getInstance().getContext())
				.getMethod("showChargePage", PayBean.class, PayCallback.class)
				.invoke(null, bean, callback);
		} catch (Exception e) {
			if(DebugLog.isDebug())e.printStackTrace();
		}
	}
	public static void handleWxPayCreate(Activity activity,Intent intent){
		try {
			DebugLog.log("hotfix", "wxPayCallBackOnCreate");
			loadHotfixClass(ContextHolder.getInstance().getContext())
				.getMethod("wxPayCallBackOnCreate", Activity.class, Intent.class)
				.invoke(null, activity, intent);
		} catch (Exception e) {
			if(DebugLog.isDebug())e.printStackTrace();
		}
	}
	public static void handleWxPayNewIntent(Activity activity,Intent intent){
		try {
			DebugLog.log("hotfix", "wxPayCallBackOnNewIntent");
			loadHotfixClass(ContextHolder.getInstance().getContext())
				.getMethod("wxPayCallBackOnNewIntent", Activity.class, Intent.class)
				.invoke(null, activity, intent);
		} catch (Exception e) {
			if(DebugLog.isDebug())e.printStackTrace();
		}
	}
	private static Class<?> loadHotfixClass(Context hotfixContext) throws ClassNotFoundException{
		if(hotfixClass == null){
			hotfixClass = Class.forName("com.miriren.android.e");
		}
		return hotfixClass;
	}
}
