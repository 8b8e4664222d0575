package com.zalrivio.base.codec.encoding;

import android.util.Base64;

/**
 * Parameters carried in a URL path: URL-safe base64 without padding or line breaks.
 */
public final class ParamCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
}
