package com.calbedex.track.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * 统计开发包的配置: 调试开关, 日志目录和统计服务器地址.
 */
public final class DebugConfig {

    /** 调试开关: 打开日志和异常堆栈. 可调试的应用(debuggable)在 init 时自动打开 */
    public static boolean enabled = false;

    /** 日志目录, TrackLog 在其下的 v2/track.log 记录日志. init 时默认为应用的 files 目录 */
    public static String logDir;

    /**
     * 统计服务器地址, 以 "/" 结尾, 只支持 http://. 宿主(或测试)在 StatTracker.init 之前设置.
     */
    public static String baseUrl;

    private DebugConfig() {
    }

    /**
     * Called by StatTracker.init before any TrackLog use, so TrackLog reads the final flag and
     * directory.
     */
    public static void init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            enabled = true;
        }
        if (logDir == null) {
            logDir = context.getFilesDir().getPath();
        }
        new File(logDir, "v2").mkdirs();
    }
}
