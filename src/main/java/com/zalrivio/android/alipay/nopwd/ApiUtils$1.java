/*
 * Request callback built around a UrlBuilder.UrlCallback; onSuccess checks the response text for
 * both an is_success flag of T and the ORDER_SUCCESS_PAY_SUCCESS result code, and onFail reads the
 * error text.
 */
package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;

final class ApiUtils$1 implements RequestCallback2 {
	final UrlBuilder.UrlCallback callback;

	ApiUtils$1(final UrlBuilder.UrlCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(final Object o) {
		// A null response throws NullPointerException here.
		final String string = o.toString();
		if (string != null
				&& string.contains("<is_success>T</is_success>")
				&& string.contains("<result_code>ORDER_SUCCESS_PAY_SUCCESS</result_code>")
				&& this.callback != null) {
			final UrlBuilder.UrlCallback urlCallback = this.callback;
			return;
		}
	}

	@Override
	public final void onFail(final RequestError error) {
		final UrlBuilder.UrlCallback urlCallback = this.callback;
		error.toString();
	}
}
