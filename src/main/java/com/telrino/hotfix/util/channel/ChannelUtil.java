package com.telrino.hotfix.util.channel;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 渠道号：读取 AndroidManifest.xml 中 application 的 meta-data "ids_channel"
 */
public final class ChannelUtil {
    private static ChannelUtil instance;
    private final Context context;

    private ChannelUtil(Context context) {
        this.context = context;
    }

    public static synchronized ChannelUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The meta-data value as text (aapt stores a numeric value as an int), or null when it is
     * not declared. Throws when the app has no meta-data at all.
     */
    public String getChannel() throws PackageManager.NameNotFoundException {
        Object channel = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.get("ids_channel");
        return channel == null ? null : channel.toString();
    }
}
