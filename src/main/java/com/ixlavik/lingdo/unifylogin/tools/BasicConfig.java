/*
 * Writes one string into the private "unifylogin_basic" preferences of the activity held by
 * UnifyLoginCache, committing synchronously before it returns.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.content.Context;

/**
 * The SDK's basic settings store ("unifylogin_basic").
 */
public class BasicConfig {

    public static void putString(String key, String value) {
        UnifyLoginCache.get().getmActivity().getSharedPreferences("unifylogin_basic", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }
}
