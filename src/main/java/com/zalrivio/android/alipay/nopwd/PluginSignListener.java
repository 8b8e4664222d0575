/*
 * Routes agreement-signing events to the plugin. A sign request and a sign acknowledgement go to
 * the plugin's third-party agreement methods along with the static pluginCallback. A cancel closes
 * the agreement dialog and reports a CANCEL result.
 */
package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.LogUtils;

final class PluginSignListener implements AgreementSigner.SignListener {
	PluginSignListener(AlipayFastPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onSign(String orderNo, String payOrderNo) {
		this.plugin.thirdPayAgreementSign(orderNo, payOrderNo,
				AlipayFastPlugin.pluginCallback);
	}

	@Override
	public final void onSignAck(String ack) {
		this.plugin.thirdPaySignAckVerify(ack, AlipayFastPlugin.pluginCallback);
	}

	@Override
	public final void onSignCancel() {
		LogUtils.info("AlipayFastPlugin", "onSignCancel 签约取消");
		// The dialog is dismissed only if it exists and is on screen; the CANCEL result below,
		// with the same "user cancel" message as a payment cancel, is reported either way.
		if ((this.plugin.agreementDialog != null)
				&& (this.plugin.agreementDialog.isShowing())) {
			this.plugin.agreementDialog.dismiss();
		}
		AlipayFastPlugin.pluginCallback.onHandlePluginResult(new PluginResult2(
				PluginResult2.ResultStatus. CANCEL, "user cancel"));
	}

	private final AlipayFastPlugin plugin;
}
