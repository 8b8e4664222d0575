/*
 * Static wrapper over a private SharedPreferences file; init must run before any other method, or
 * prefs is null and calls throw.
 */
package com.zalrivio.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PayBasicConfig {

	private static SharedPreferences prefs;
	
	
	public static void init(Context ctx) {
		prefs = ctx.getSharedPreferences("dgc_pay_basic_config", Context.MODE_PRIVATE);
	}
	
	public static void saveInt(String key, int value) {
		// commit writes to disk synchronously on the calling thread.
		prefs.edit().putInt(key, value).commit();
	}
	public static void saveFloat(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}
	
	 
	
	public static int getInt(String key) {
		// -1 is returned when the key is absent, so a stored -1 cannot be told apart from a
		// missing key.
		return prefs.getInt(key, -1);
	}
	
	public static long getLong(String key) {
		return prefs.getLong(key, -1);
	}
}
