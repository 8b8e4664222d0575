package com.zalrivio.android.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.plugin.PluginResult2;

/**
 * Alipay's answer, on the main thread: resultStatus 9000 is paid (OK with the order id), 8000
 * still in process (WAIT), 6001 left by the payer (CANCEL), anything else an error.
 */
final class AlipayHandler extends Handler {
	final AlipayPlugin plugin;

	AlipayHandler(AlipayPlugin plugin) {
		super(Looper.getMainLooper());
		this.plugin = plugin;
	}

	@Override
	public void handleMessage(Message message) {
		String answer = (String) message.obj;
		int start = answer == null ? -1 : answer.indexOf("resultStatus={");
		String status = start < 0 ? "" : answer.substring(start + 14, answer.indexOf('}', start));
		if ("9000".equals(status)) {
			if (plugin.callback != null) {
				plugin.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK,
						(String) plugin.params.get("order.id")));
			}
		} else if ("8000".equals(status)) {
			plugin.doCallBack(PluginResult2.ResultStatus.WAIT, status);
		} else if ("6001".equals(status)) {
			plugin.doCallBack(PluginResult2.ResultStatus.CANCEL, status);
		} else {
			EventReporter.reportEvent(plugin.orderId, EventReporter.EVENT_ALIPAY_FAIL, plugin.methodId);
			plugin.doCallBack(PluginResult2.ResultStatus.ERROR, status);
		}
	}
}
