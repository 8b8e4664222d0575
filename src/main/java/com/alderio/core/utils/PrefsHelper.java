/*
 * Reads and writes single strings and booleans in one private preferences file that the whole SDK
 * shares, for example the first-run and retry flags. Writes use apply, so a read right after a put
 * already sees the new value while saving to disk happens in the background.
 */
package com.alderio.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 *
 */
public class PrefsHelper {

    private static SharedPreferences getPrefs(Context context) {
        // Each call opens the same named file again; Android caches the instance, so the cost
        // stays small.
        return context.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

  public static boolean getBoolean(Context context, String key, boolean def) {
        return getPrefs(context).getBoolean(key, def);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

  public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
