package com.miriren.android.frame.givens;

import java.util.HashMap;
import java.util.Map;

/**
 * A created payment: its order id (label) and the order's values.
 */
public class ParamBuilder {
	public String label;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public ParamBuilder put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	public Map<String, Object> toMap() {
		return new HashMap<String, Object>(values);
	}
}
