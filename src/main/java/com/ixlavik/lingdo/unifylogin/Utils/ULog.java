/*
 * Writes debug and info lines to android.util.Log under the fixed tag UnifyLogin.
 */
package com.ixlavik.lingdo.unifylogin.Utils;

import android.util.Log;

public class ULog {
    private static final String TAG = "UnifyLogin";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
