/*
 * Holds the device's upload values. The final fields are read once from the system and helper
 * utilities at construction. The NoUpload fields are filled later by StatTracker from cached or
 * server-supplied data. Reflection in the base class uploads the final fields under their field
 * names, and the overridden toMap adds the six later-filled values under readable keys.
 */
package com.calbedex.track;

import android.content.Context;
import android.os.Build;

import com.calbedex.track.annotation.NoUpload;
import com.calbedex.http.DeviceIds;
import com.calbedex.http.DeviceUtils;

import java.util.Map;

/**
 * Get device info.
 * Field names are used as the upload keys.
 */
class DeviceInfo extends BaseParams {
    /**
     * 品牌
     */
    @NoUpload
    String g;
    /**
     * 设备型号
     */
    @NoUpload
    String i;
    /**
     * 分辨率
     */
    @NoUpload
    String k;
    /**
     * 操作系统
     */
    @NoUpload
    String o;
    /**
     * 操作系统版本号
     */
    @NoUpload
    String q;

    /**
     * 运营商
     */
    @NoUpload
    String s;

    /**
     * 操作系统类型
     */
    final String n;

    /**
     * 机器的唯一标识
     */
    final String c_3;
    /**
     * mac地址
     */
    final String d_3;
    /**
     * imei
     */
    final String e_3;
    /**
     * 网络类型
     */
    final String r;
    /**
     * 设备的 cpu abi
     */
    final String p;

    /**
     * 品牌
     */
    final String f_3;
    /**
     * 设备型号
     */
    final String h_3;

    /**
     * 运营商
     */
    final String j;


    /**
     * 时区
     */
    final String l;

    /**
     * 机器总容量
     */
    final long m;


    DeviceInfo(Context context){
        super(context);
        this.n = "android";
        this.c_3 = DeviceIds.getDeviceId(context);
        this.d_3 = DeviceUtils.getMacAddress(context);
        this.e_3 = DeviceUtils.getImei(context);
        this.r = DeviceUtils.getNetworkType(context);
        this.p = DeviceUtils.getCpuAbi();
        this.f_3 = Build.BRAND;
        this.h_3 = Build.MODEL;
        this.j = DeviceUtils.getSimOperator(context);
        this.l = DeviceUtils.getTimeZone();

        this.m = DeviceUtils.getTotalStorage();


    }


    @Override
    Map<String, Object> toMap() {
        // The base map already leaves these six out because of NoUpload. Here they are always put,
        // as null when device data has not been fetched yet.
        Map<String, Object> params = super.toMap();

        // 将动态参数添加进去
        params.put("device_brand", g);
        params.put("device_model", i);
        params.put("resolution", k);
        params.put("os", o);
        params.put("os_version", q);
        params.put("operators", s);
        return params;
    }
}
