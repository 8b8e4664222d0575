package com.calbedex.track;

import android.content.Context;

import com.calbedex.http.DeviceUtils;

/**
 * the information of app itself.
 * Field names are used as the upload keys.
 */
class AppInfo extends BaseParams{
    // appId
    String f;
    // sdk type
    final int c;
    // sdk version
    String e;
    // channel
    String g;
    // platform type
    Integer h;
    // app version
    String d;

    /**
     * createAppInfo sets f. initWithVersion and initWithChannel may replace e and g.
     */
    public AppInfo(Context context) {
        super(context);
        this.c = 1;

        this.e = "1.0.0";

        this.h = 1;

        this.d = DeviceUtils.getAppVersion(context);
    }


}
