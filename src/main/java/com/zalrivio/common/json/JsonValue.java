/*
 * Wraps one raw value of a RequestParams entry, giving it back unchanged or as text, with null
 * kept.
 */
package com.zalrivio.common.json;

/**
 * One value of a RequestParams.
 */
public class JsonValue {
	private final Object value;

	JsonValue(Object value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null;
	}

	public Object toJavaObject() {
		return value;
	}

	public String asString() {
		return value == null ? null : String.valueOf(value);
	}
}
