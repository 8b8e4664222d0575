package com.zalrivio.android.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Hands the signed order to Alipay (off the main thread) and posts its answer to the plugin's
 * handler.
 */
final class AlipayPayTask implements Runnable {
	final AlipayPlugin plugin;
	final Activity activity;
	final String payInfo;

	AlipayPayTask(AlipayPlugin plugin, Activity activity, String payInfo) {
		this.plugin = plugin;
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		String result = new PayTask(activity).pay(payInfo, true);
		Message message = plugin.handler.obtainMessage(1, result);
		plugin.handler.sendMessage(message);
	}
}
