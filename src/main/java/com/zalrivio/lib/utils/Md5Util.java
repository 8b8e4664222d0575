/*
 * Computes MD5 as lower-case hex; text is hashed as its UTF-8 bytes, and any failure gives null
 * instead of throwing.
 */
package com.zalrivio.lib.utils;

import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex chars, or null if MD5 is unavailable.
 */
public final class Md5Util {

	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Adding 0x100 makes three hex digits, so substring(1) keeps two with a leading
				// zero: 0x0a gives "10a", then "0a".
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String digest(byte[] data) {
		return md5(data);
	}

	public static String digestString(String text) {
		return md5(text);
	}

	public static String md5(String text) {
		try {
			return md5(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
