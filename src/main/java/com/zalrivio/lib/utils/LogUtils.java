/*
 * Logging helpers that write to the Android log only while FileUtil.debug is true; all except
 * logFlag also skip a null message. Each call also passes the same text to logEmpty, whose body is
 * empty, so that extra call has no effect.
 */
package com.zalrivio.lib.utils;

import android.util.Log;

import com.zalrivio.lib.env.FileUtil;

public final class LogUtils
{

    public static void info(String tag, CharSequence msg)
    {
        if (FileUtil.debug && msg != null) {
            Log.i(tag, msg.toString());
            logEmpty(tag + "  " + msg);
        }
    }

    public static void debug(String tag, CharSequence msg)
    {
        if (FileUtil.debug && msg != null) {
            Log.d(tag, msg.toString());
            logEmpty(tag + "  " + msg.toString());
        }
    }

    public static void logFlag(String tag, boolean flag)
    {
        if (FileUtil.debug) {
            Log.d(tag, flag + "");
            logEmpty(tag + "  " + flag);
        }
    }

    public static void error(String tag, CharSequence msg)
    {
        if (FileUtil.debug && msg != null) {
            Log.e(tag, msg.toString());
            logEmpty(tag + "  " + msg.toString());
        }
    }

    public static void logException(String tag, String msg, Throwable tr)
    {
        if (FileUtil.debug && msg != null) {
            Log.e(tag, msg, tr);
            // The throwable is appended via its toString, so only the stack trace in the Log.e
            // call above keeps its frames.
            logEmpty(tag + "  " + msg + "  " + tr);
        }
    }

    public static void logEmpty(String str) {}
}
