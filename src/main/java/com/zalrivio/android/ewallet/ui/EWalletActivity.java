/*
 * Android activity that builds an EWalletPage by class name through reflection and hands itself to
 * the page's onCreate. Resume, back presses, balancePaySuccess and destroy are then forwarded to
 * the page's methods of the same name. If loading fails in onCreate, pluginClass stays null, so
 * each later forward throws and the exception is caught and printed.
 */
package com.zalrivio.android.ewallet.ui;

import android.app.Activity;
import android.os.Bundle;

import com.telrino.hotfix.util.DebugLog;

public class EWalletActivity extends Activity {
	String pluginClassName = "com.zalrivio.android.ewallet.ui.EWalletPage";
	Class<?> pluginClass = null;
	Object pluginInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			DebugLog.debug("hotfix", "EWalletActivity onCreate");
			pluginClass = Class.forName(pluginClassName);
			pluginInstance = pluginClass.newInstance();
			pluginClass.getMethod("onCreate", Activity.class).invoke(pluginInstance, this);
		} catch (Exception e) {
			if (DebugLog.isDebug())
				e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			pluginClass.getMethod("onResume").invoke(pluginInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void balancePaySuccess(String balance) {
		try {
			pluginClass.getMethod("balancePaySuccess", String.class).invoke(pluginInstance, balance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * super.onBackPressed is not called, so the page alone decides whether the activity closes.
	 */
	@Override
	public void onBackPressed() {
		try {
			pluginClass.getMethod("onBackPressed").invoke(pluginInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			pluginClass.getMethod("onDestroy").invoke(pluginInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
