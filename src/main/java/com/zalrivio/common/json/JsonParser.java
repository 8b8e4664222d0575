/*
 * Maps JSON to beans and back by reflection over public instance fields. fromJson creates the bean
 * through its no-argument constructor and sets each field whose name has a non-null value in the
 * JSON. It recurses into nested objects and into ArrayLists of objects, and other fields keep
 * their defaults. toJson goes the other way, turning plain values, iterables and beans into a JSON
 * tree.
 */
package com.zalrivio.common.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * Fills a bean's public fields (text, numbers, booleans, nested beans and lists of beans) from a
 * JSON object.
 */
public class JsonParser {

	public <T> T fromJson(String json, Class<T> type) throws Exception {
		return fill(new JSONObject(json), type);
	}

	public <T> T parse(String json, Class<T> type) throws Exception {
		return fromJson(json, type);
	}

	private <T> T fill(JSONObject json, Class<T> type) throws Exception {
		// The type needs an accessible no-argument constructor, or reflection throws.
		T bean = type.getDeclaredConstructor().newInstance();
		// getFields returns public fields only, inherited ones included, so private and package
		// fields are never filled.
		for (Field field : type.getFields()) {
			String name = field.getName();
			// A missing key and a JSON null both leave the field at its default: {"a":null} leaves
			// a String field a as null and an int field a as 0.
			if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
				continue;
			}
			Class<?> t = field.getType();
			if (t == String.class) {
				field.set(bean, json.getString(name));
			} else if (t == int.class || t == Integer.class) {
				field.set(bean, json.getInt(name));
			} else if (t == long.class || t == Long.class) {
				field.set(bean, json.getLong(name));
			} else if (t == float.class || t == Float.class) {
				// Read as a double and then narrowed, so very precise values lose digits in a
				// float field.
				field.set(bean, (float) json.getDouble(name));
			} else if (t == double.class || t == Double.class) {
				field.set(bean, json.getDouble(name));
			} else if (t == boolean.class || t == Boolean.class) {
				field.set(bean, json.getBoolean(name));
			} else if (json.get(name) instanceof JSONObject) {
				field.set(bean, fill(json.getJSONObject(name), t));
			} else if (t == ArrayList.class && json.get(name) instanceof JSONArray) {
				// The field must be declared with a type argument, such as ArrayList<Item>; each
				// array element must then be a JSON object filled as that type.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				JSONArray array = json.getJSONArray(name);
				ArrayList<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(fill(array.getJSONObject(i), itemType));
				}
				field.set(bean, list);
			}
		}
		// Fields whose type matches none of the branches above are left untouched.
		return bean;
	}

	/** The bean's public fields (beans and lists of beans too) as JSON text. */
	public String toJson(Object bean) {
		return String.valueOf(toJsonValue(bean));
	}

	private Object toJsonValue(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			// Null becomes JSONObject.NULL, so the key is still written out, with a null value.
			return value == null ? JSONObject.NULL : value;
		}
		if (value instanceof Iterable) {
			org.json.JSONArray array = new org.json.JSONArray();
			for (Object item : (Iterable<?>) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		// Anything that is not a plain value or an iterable is treated as a bean, and its public
		// instance fields are converted recursively.
		JSONObject json = new JSONObject();
		try {
			for (Field field : value.getClass().getFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					json.put(field.getName(), toJsonValue(field.get(value)));
				}
			}
		} catch (Exception e) {
			// Reflection errors are rethrown unchecked, so toJson declares no exceptions.
			throw new RuntimeException(e);
		}
		return json;
	}
}
