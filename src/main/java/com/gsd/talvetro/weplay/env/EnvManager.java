package com.gsd.talvetro.weplay.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's environment: which one it runs in (0 dev, 1 test, 2 sandbox, 3 release), the app
 * server's base URL and the channel. They come from the application meta-data {@code weplay_env},
 * {@code weplay_base_url} and {@code ids_channel}; {@link #setBaseUrl} points the app at another
 * server before the first request.
 */
public class EnvManager {
    private static final EnvManager INSTANCE = new EnvManager();
    private int env = 3;
    private String baseUrl = "";
    private String channel = "";

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                env = meta.getInt("weplay_env", env);
                baseUrl = meta.getString("weplay_base_url", baseUrl);
                channel = meta.getString("ids_channel", channel);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public int getEnv() {
        return env;
    }

    public boolean isTestEnv() {
        return env == 1;
    }

    /** The app server's base URL, without a trailing "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public String getChannel() {
        return channel;
    }
}
