/*
 * Wraps Android Log so that a message is written only when DebugConfig.enabled is set and the
 * message is non-null. When the class loads in debug mode, it makes sure track.log exists under
 * logDir/v2.
 */
package com.calbedex.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.calbedex.track.config.DebugConfig;

public final class TrackLog {
    private static ExecutorService logExecutor = Executors.newSingleThreadExecutor();
    // 调试模式下准备日志文件，超过100KB时重新创建
    static {
        if (DebugConfig.enabled) {
            File f = new File(DebugConfig.logDir + "/v2" + "/track.log");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                }
            } else {
                long len = f.length();
                // The limit is 102400 bytes, and a file of exactly that size is kept. Creation
                // errors, such as a missing v2 directory, are ignored and leave no file.
                if (len > 100 * 1024) {
                    f.delete();
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static void info(String tag, CharSequence msg) {
        if (DebugConfig.enabled && msg != null)
            Log.i(tag, msg.toString());
    }

    public static void debug(String tag, CharSequence msg) {
        if (DebugConfig.enabled && msg != null)
            Log.d(tag, msg.toString());
    }

    public static void error(String tag, CharSequence msg) {
        if (DebugConfig.enabled && msg != null) {
            Log.e(tag, msg.toString());
        }
    }

    /**
     * Passing the throwable makes Log print its stack trace. A null msg suppresses the entry even
     * when tr is given.
     */
    public static void logError(String tag, String msg, Throwable tr) {
        if (DebugConfig.enabled && msg != null) {
            Log.e(tag, msg, tr);
        }
    }

    public static void trace(String msg) {
    }
}
