/*
 * Forwards debug and error messages to android.util.Log under the caller's tag, optionally with a
 * throwable's stack trace.
 */
package com.ixlavik.lingdo.lib.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
