package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.plugin.PluginCallback;

/**
 * The agreement verify answer, handed on as QueryCallbackHdl does.
 */
final class VerifyCallbackHdl extends QueryCallbackHdl {

	VerifyCallbackHdl(PluginCallback callback) {
		super(callback);
	}
}
