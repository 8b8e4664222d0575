package com.gsd.talvetro.weplay.util;

import android.content.Context;

/** The application context, for code that has none at hand; set once by the Application. */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
