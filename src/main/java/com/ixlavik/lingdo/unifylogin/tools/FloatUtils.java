package com.ixlavik.lingdo.unifylogin.tools;

import android.app.Activity;

import com.ixlavik.lingdo.unifylogin.dialog.FloatDialog;

public class FloatUtils {

    /** Shows the safety prompt as a float over the game. */
    public static void showSafeDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            new FloatDialog(activity).show();
        }
    }
}
