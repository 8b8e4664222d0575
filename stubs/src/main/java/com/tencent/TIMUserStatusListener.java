/* Stand-in for the Tencent IM SDK: the login's state changes (see TIMManager). */
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
