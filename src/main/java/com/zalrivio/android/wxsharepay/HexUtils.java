package com.zalrivio.android.wxsharepay;

/**
 * Bytes as upper-case hex text, two characters a byte, as WxSharePayPlugin.checkCacheImage reads
 * them back.
 */
final class HexUtils {

	static String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
			hex.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
		}
		return hex.toString();
	}
}
