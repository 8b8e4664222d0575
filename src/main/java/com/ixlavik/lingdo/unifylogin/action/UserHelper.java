/*
 * Reads back the login type that UnifyLoginRequest.saveToken stored in the SDK's preferences,
 * using the given activity as context.
 */
package com.ixlavik.lingdo.unifylogin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.lingdo.unifylogin.Utils.SharedPreferencesUtil;

public class UserHelper {
    private final Activity activity;

    public UserHelper(Activity activity) {
        this.activity = activity;
    }

    /** The LoginType value of the last login (UnifyLoginRequest.saveToken), or -1. */
    public int getLastLoginType() {
        String type = SharedPreferencesUtil.get(activity, "last_login_type");
        // Both a missing key (read as "") and a stored "5" are handled: "" gives -1 and "5" gives
        // 5.
        return TextUtils.isEmpty(type) ? -1 : Integer.parseInt(type);
    }
}
