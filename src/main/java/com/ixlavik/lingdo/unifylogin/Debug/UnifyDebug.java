package com.ixlavik.lingdo.unifylogin.Debug;

import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;

public class UnifyDebug {

    /** True once UnifyLoginConfig has found the debug switch on the sdcard. */
    public static boolean isDebug() {
        return UnifyLoginConfig.DEBUG_VERSION;
    }
}
