package com.ixlavik.lingdo.unifylogin.tools.environment;

import android.content.Context;
import android.provider.Settings;

public class ConfigUDIDUtil {

    /** The device's id, the key of the sdcard debug config. */
    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
