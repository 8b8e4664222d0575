package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.plugin.PluginCallback;

/**
 * The agreement unsign answer, handed on as QueryCallbackHdl does.
 */
final class UnsignCallbackHdl extends QueryCallbackHdl {

	UnsignCallbackHdl(PluginCallback callback) {
		super(callback);
	}
}
