package com.ixlavik.lingdo.lib.internal;

import android.content.Context;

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
}
