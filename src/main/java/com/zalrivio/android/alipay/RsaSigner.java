/*
 * Signs order text with an RSA private key given as base64 PKCS#8 bytes and returns the signature
 * as one-line base64.
 */
package com.zalrivio.android.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * SHA1withRSA signature of an order, in base64.
 */
final class RsaSigner {

	static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key);
			signer.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature free of line breaks.
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, from a malformed key to an unknown algorithm, becomes an unchecked
			// exception, so callers never get a null signature.
			throw new IllegalArgumentException("order not signed: " + e, e);
		}
	}
}
