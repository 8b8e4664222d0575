package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;

/**
 * Hands the server's answer to an agreement unsign on to the unsign dialog.
 */
final class AsyncCallbackHdl implements RequestCallback2 {
	final DialogHolder.UnsignListener listener;

	AsyncCallbackHdl(DialogHolder.UnsignListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object object) {
		listener.onUnsignResult(true, String.valueOf(object));
	}

	@Override
	public void onFail(RequestError error) {
		listener.onUnsignResult(false, error.message);
	}
}
