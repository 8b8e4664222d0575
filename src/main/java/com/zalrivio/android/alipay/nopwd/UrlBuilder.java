package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The no-password agreement page for a payer (on the pay server); Alipay sends the payer back to
 * the app on ixlavik://sign with is_success=T or F.
 */
final class UrlBuilder {

	/** Told the outcome of an agreement query. */
	interface UrlCallback {
	}

	static String build(String userId) {
		try {
			return ServerConfig.baseUrl + "alipay/agreementSign?user_id="
					+ URLEncoder.encode(userId == null ? "" : userId, "UTF-8")
					+ "&return_url=" + URLEncoder.encode("ixlavik://sign", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
