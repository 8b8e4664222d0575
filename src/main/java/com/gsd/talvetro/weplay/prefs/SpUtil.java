/*
 * Reads flags from the app's private preferences file, which it reaches through the application
 * context.
 */
package com.gsd.talvetro.weplay.prefs;

import android.content.Context;

import com.gsd.talvetro.weplay.util.AppContext;

/** The app's shared preferences. */
public class SpUtil {
    private static final String NAME = "weplay";

    /**
     * Needs AppContext.init to have run first, or the context is null; an absent key yields
     * defValue.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
