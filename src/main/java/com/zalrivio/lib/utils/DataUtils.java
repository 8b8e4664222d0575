package com.zalrivio.lib.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Digests, JSON maps and order ids for the pay frame.
 */
public final class DataUtils {
	private static final Random random = new Random();

	public static String md5(byte[] data) {
		return Md5Util.md5(data);
	}

	public static String md5(String text) {
		return Md5Util.md5(text);
	}

	/** The top-level members of a JSON object; nested objects stay as their JSON text. */
	public static Map<String, Object> parseMap(String json) throws org.json.JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null || json.length() == 0) {
			return map;
		}
		JSONObject object = new JSONObject(json);
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = object.get(key);
			map.put(key, value == JSONObject.NULL ? null : value instanceof JSONObject ? value.toString() : value);
		}
		return map;
	}

	/** A 14-digit id: the time in milliseconds and a random digit. */
	public static String generateRandomId() {
		return System.currentTimeMillis() + String.valueOf(random.nextInt(10));
	}
}
