/*
 * Gates output on the "hotfix" tag's level, but writes under the caller's tag: log at INFO, debug
 * at DEBUG.
 */
package com.telrino.hotfix.util;

import android.util.Log;

/**
 * 调试日志：只有 "hotfix" 标签可记录 DEBUG 级别时才输出（adb shell setprop log.tag.hotfix DEBUG）
 */
public final class DebugLog {
    private static final String TAG = "hotfix";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, int value) {
        // Goes through log, so it prints at INFO under the same check.
        log(tag, String.valueOf(value));
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }
}
