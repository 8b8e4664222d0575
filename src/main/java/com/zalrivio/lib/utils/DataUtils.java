package com.zalrivio.lib.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Order data helpers: MD5, a JSON object's fields as a map, and fresh random ids.
 */
public final class DataUtils {

	public static String md5(byte[] data) {
		return Md5Util.md5(data);
	}

	public static String md5(String text) {
		return Md5Util.md5(text);
	}

	/** The top-level fields of a JSON object (nested objects as JSONObject); empty if it is none. */
	public static Map<String, Object> parseMap(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.isNull(key) ? null : object.get(key));
			}
		} catch (Exception e) {
			LogUtils.error("DataUtils", "not a JSON object: " + json);
		}
		return map;
	}

	/** 16 random digits. */
	public static String generateRandomId() {
		long bits = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
		return String.format(java.util.Locale.US, "%016d", bits % 10000000000000000L);
	}
}
