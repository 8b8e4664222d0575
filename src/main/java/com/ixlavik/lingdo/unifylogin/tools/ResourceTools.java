/*
 * Resolves resource ids by name and type through getIdentifier against the app's own package,
 * caching one instance bound to the application context.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the running app's package.
 */
public class ResourceTools {
    private static ResourceTools instance;
    private final Context context;

    private ResourceTools(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceTools getInstances(Context context) {
        // The cache is rebuilt whenever the application context differs, so lookups run against
        // the context that was passed in.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ResourceTools(context);
        }
        return instance;
    }

    private int get(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getid(String name) {
        return get(name, "id");
    }

    public int getLayout(String name) {
        return get(name, "layout");
    }

    public int getString(String name) {
        return get(name, "string");
    }

    public int getDrawable(String name) {
        return get(name, "drawable");
    }
}
