/*
 * Handles the answer to an unsign request. Success needs a non-empty sign in the response and a
 * decoded payload whose success field is T; only then is the stored fast-user flag cleared. Every
 * path ends in finish, which shows a toast, closes the confirmation dialog and reports to the
 * plugin callback.
 */
package com.zalrivio.android.alipay.nopwd;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalrivio.android.alipay.nopwd.bean.UnSign;
import com.zalrivio.common.json.JsonParser;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.Base64Util;

/**
 * The server's answer to "end the agreement" (alipay/unsign): on success the payer is no longer a
 * fast-pay user; either way the plugin's caller is told and the confirmation closes.
 */
final class UnsignRequestCallback implements RequestCallback2 {
	final UnsignClickListener listener;

	UnsignRequestCallback(UnsignClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object object) {
		// Starts as false, so any cast failure, decoding error or missing field counts as a failed
		// unsign.
		boolean unsigned = false;
		try {
			SignedResponse response = (SignedResponse) object;
			// The data field holds base64 JSON; the decoded bytes become text in the platform
			// default charset and are then mapped onto UnSign.
			UnSign unSign = new JsonParser().fromJson(new String(Base64Util.decode(response.data)), UnSign.class);
			// Both conditions must hold: a success value of F, or none at all, fails even when a
			// sign is present.
			unsigned = !TextUtils.isEmpty(response.sign) && "T".equals(unSign.success);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (unsigned) {
			// Cleared only on success, so a failed unsign leaves the payer marked as a fast-pay
			// user.
			AlipayAgreementApi.savePreference("isAlipayFastUser", false);
		}
		finish(unsigned ? PluginResult2.ResultStatus.OK : PluginResult2.ResultStatus.ERROR,
				unsigned ? "解约成功" : "解约失败");
	}

	@Override
	public void onFail(RequestError error) {
		finish(PluginResult2.ResultStatus.ERROR, error.message);
	}

	private void finish(PluginResult2.ResultStatus status, String message) {
		Toast.makeText(listener.context, message, Toast.LENGTH_SHORT).show();
		// The dialog closes before the result is reported, so the caller hears back after the
		// confirmation is gone.
		listener.holder.dialog.dismiss();
		AlipayFastPlugin.pluginCallback.onHandlePluginResult(new PluginResult2(status, message));
	}
}
