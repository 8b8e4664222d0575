package com.calbedex.track;

import android.content.Context;

import com.calbedex.http.DeviceUtils;

/**
 * 机器系统信息相关.
 * Field names are used as the upload keys.
 */

class SystemInfo extends BaseParams{

    // serial number
    final String d_2;
    // timezone
    final String c_2;

    /**
     * Built anew in every buildParams call, so these are re-read per request.
     */
    public SystemInfo(Context context) {
        super(context);
        this.d_2 = DeviceUtils.getSerialNumber(context);
        this.c_2 = DeviceUtils.getTimeZone();
    }

}
