package com.ixlavik.lingdo.interfaces.leisure;

import android.app.Activity;

/**
 * A plugin that starts once the player has logged in.
 */
public interface OnLoginListener {
    void onUserLoggedIn(Activity activity);
}
