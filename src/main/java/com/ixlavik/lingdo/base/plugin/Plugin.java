package com.ixlavik.lingdo.base.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A Lingdo plugin (such as the charge plugin): set up once with the app's context; its results
 * go out on the UI thread.
 */
public abstract class Plugin {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Plugin() {
    }

    protected abstract void onInitialize(Context context);

    protected void post(Runnable task) {
        handler.post(task);
    }
}
