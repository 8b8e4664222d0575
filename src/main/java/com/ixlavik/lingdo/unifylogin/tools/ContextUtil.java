/*
 * Asks the package manager about other installed apps and converts dp to pixels; each package
 * lookup reports an absent package as false or null instead of throwing.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class ContextUtil {

    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            // Flags 0 only checks that the package exists; NameNotFoundException is the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The MD5 (hex) of the package's first signature, or null when it is not installed. */
    @SuppressWarnings("deprecation")
    public static String md5Sign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and "%02x" gives two lowercase digits per byte, so the 16-byte
                // MD5 becomes 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives
        // 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
