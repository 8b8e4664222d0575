/*
 * Small helpers for the login screens: they mask phone numbers, check through ContextUtil and the
 * cached activity whether two messaging apps are installed, read a stream to UTF-8 text and show
 * toasts.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JoUtils {

    /** "13812345678" -> "138****5678"; anything else as it is. */
    public static String handlerPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Characters 3 to 6 are replaced, so only the first three and the last four digits stay
        // visible.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isWechatInstall() {
        return ContextUtil.isApplicationInstalled(UnifyLoginCache.get().getmActivity(), "com.tencent.mm");
    }

    public static boolean isQQinstall() {
        return ContextUtil.isApplicationInstalled(UnifyLoginCache.get().getmActivity(), "com.tencent.mobileqq");
    }

    /**
     * Reads to the end in 4 KB chunks and closes the stream in the finally block, even when
     * reading throws, so the caller must not reuse the stream.
     */
    public static String readFile(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** A short toast, centred in landscape. */
    public static void showToast(Context context, boolean landscape, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        if (landscape) {
            // Without landscape, the toast keeps the system's default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
