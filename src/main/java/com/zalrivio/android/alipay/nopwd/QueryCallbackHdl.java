package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;

/**
 * Hands the server's answer to an agreement request (query, verify, unsign) on to the plugin
 * callback: OK with the answer's text, or ERROR.
 */
class QueryCallbackHdl implements RequestCallback2 {
	final PluginCallback callback;

	QueryCallbackHdl(PluginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object object) {
		callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, String.valueOf(object)));
	}

	@Override
	public void onFail(RequestError error) {
		callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, error.toString()));
	}
}
