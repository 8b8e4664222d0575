package com.sydanex.weplay.store;

import android.app.Application;

/**
 * The app's Application: holds the running instance for code that has no Context at hand.
 */
public class WePlayGameApplication extends Application {
    public static WePlayGameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
