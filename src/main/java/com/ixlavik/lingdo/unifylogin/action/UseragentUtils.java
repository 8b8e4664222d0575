/*
 * Builds a User-Agent from the SDK version held in UnifyLoginCache, the Android release, the
 * device model and the host app's package name.
 */
package com.ixlavik.lingdo.unifylogin.action;

import android.content.Context;
import android.os.Build;

import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;

public class UseragentUtils {

    /** "UnifyLogin/<sdk version> (Android <release>; <model>) <package>" */
    public static String getUseragent(Context context) {
        return "UnifyLogin/" + UnifyLoginCache.get().getSdkVersion() + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ") " + context.getPackageName();
    }
}
