package com.zalrivio.lib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent with orders: the Android id.
 */
public final class DeviceIdUtils {

	public static String getUdid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
