/*
 * Reads the app's own package info for its version, and the device model from Build.
 */
package com.gsd.talvetro.weplay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** The app's version and the phone's model. */
public class DeviceUtils {
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns an empty string when the package info or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * Looks up this app's own package; returns null when the manager cannot find it.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
