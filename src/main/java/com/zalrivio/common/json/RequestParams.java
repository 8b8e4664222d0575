/*
 * Collects key-value pairs in insertion order and renders them as JSON text through org.json's
 * JSONObject. entrySet and entries build a new map of JsonValue wrappers on each call, so changes
 * to the returned set never reach the stored values.
 */
package com.zalrivio.common.json;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Request and result parameters: a JSON object whose toString() is its JSON text.
 */
public class RequestParams {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public RequestParams put(String key, Object value) {
		// A repeated key replaces the earlier value but keeps its first position in the order.
		values.put(key, value);
		return this;
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public Set<Map.Entry<String, JsonValue>> entrySet() {
		Map<String, JsonValue> entries = new LinkedHashMap<String, JsonValue>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			entries.put(entry.getKey(), new JsonValue(entry.getValue()));
		}
		return entries.entrySet();
	}

	public Set<Map.Entry<String, JsonValue>> entries() {
		return entrySet();
	}

	@Override
	public String toString() {
		return new JSONObject(values).toString();
	}
}
