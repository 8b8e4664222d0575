/*
 * Reads, writes and removes strings in one private SharedPreferences file. Writes use commit, so
 * they are stored when the call returns. A missing key reads as the empty string, never null, so
 * callers test with TextUtils.isEmpty.
 */
package com.ixlavik.lingdo.unifylogin.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key/value store ("unifylogin_prefs").
 */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("unifylogin_prefs", Context.MODE_PRIVATE);
    }

    public static void sharedPreferencesSet(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void del(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
