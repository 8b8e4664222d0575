package com.ixlavik.lingdo.lib.internal;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's settings (app id, key and the params it passed to IdsLingdo.initialize) and the
 * values the SDK keeps for the running session.
 */
public class IdsLingdoCache {
    private static IdsLingdoCache sCache;

    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized IdsLingdoCache get() {
        if (sCache == null) {
            sCache = new IdsLingdoCache();
        }
        return sCache;
    }

    public static IdsLingdoCache get(Context context) {
        return get();
    }

    public void setParams(Map<String, Object> settings) {
        params.clear();
        params.putAll(settings);
    }

    public Object getParamsValue(String key) {
        return params.get(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The channel of the SDK's config (channel_id). */
    public String getChannelId() {
        return UnifyLoginCache.get().getChannel();
    }

    public String getConsumerKey() {
        return UnifyLoginCache.get().getConsumerKey();
    }

    /** The host activity the SDK was started from. */
    public Activity getCurrentActivity() {
        return (Activity) UnifyLoginCache.get().getmActivity();
    }
}
