package com.calbedex.http;

import android.content.Context;
import android.provider.Settings;

/**
 * 机器的唯一标识.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    /**
     * The ANDROID_ID; DeviceInfo sends the imei and the MAC under keys of their own.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
