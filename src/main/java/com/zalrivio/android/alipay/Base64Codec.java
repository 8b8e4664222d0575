package com.zalrivio.android.alipay;

import com.zalrivio.lib.utils.Base64Util;

/**
 * Base64 for the cached Alipay profile.
 */
final class Base64Codec {

	static String encode(byte[] data) {
		return Base64Util.encode(data);
	}

	static byte[] decode(String text) {
		return Base64Util.decode(text);
	}
}
