/*
 * Stand-in for the Tencent IM SDK's manager (imsdk, not served; IM is a sign-in service that is
 * not rebuilt): it keeps the logged-in identifier in memory. login succeeds once init has run and
 * an identifier and a user signature are given (6013 before init, 70001 without a signature);
 * results come on the main thread. receive() delivers incoming messages to the message listeners.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private boolean initialized;
    private String loginUser = "";
    private TIMUserStatusListener userStatusListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }

    public int init(Context context) {
        initialized = true;
        return 0;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public void login(int sdkAppId, final TIMUser user, String userSig, final TIMCallBack callback) {
        final int code;
        if (!initialized) {
            code = 6013;
        } else if (user.getIdentifier() == null || user.getIdentifier().isEmpty() || userSig == null || userSig.isEmpty()) {
            code = 70001;
        } else {
            code = 0;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                loginUser = user.getIdentifier();
                callback.onSuccess();
            } else {
                callback.onError(code, code == 6013 ? "sdk not initialized" : "userSig is empty");
            }
        });
    }

    public void logout(TIMCallBack callback) {
        loginUser = "";
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** Messages arriving from the service. */
    public void receive(List<TIMMessage> messages) {
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(messages);
        }
    }
}
