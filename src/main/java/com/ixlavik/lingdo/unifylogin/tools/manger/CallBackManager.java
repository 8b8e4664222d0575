/*
 * A single process-wide holder for the host's login listener; the getter returns null until a
 * listener is set, and each set replaces the previous one.
 */
package com.ixlavik.lingdo.unifylogin.tools.manger;

import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;

/** Holds the host's login listener, which IdsLingdo.setLoginListener hands in. */
public class CallBackManager {
    private static final CallBackManager instance = new CallBackManager();

    private UnifyLoginListener loginListener;

    public static CallBackManager getInstance() {
        return instance;
    }

    public UnifyLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(UnifyLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
