package com.ixlavik.lingdo.unifylogin;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.lib.config.IdsLingdoConfig;
import com.ixlavik.lingdo.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.dialog.AccountsDialog;
import com.ixlavik.lingdo.unifylogin.dialog.UnifyLoginDialog;
import com.ixlavik.lingdo.unifylogin.tools.LocalAccounts;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.CallBackManager;

import java.util.UUID;

/**
 * The start of the unified login: init, the login entry by type and logout. A null listener
 * means the host's (CallBackManager).
 */
public class UnifyLoginApi {
    /** Whether the login panel offers a close button. */
    public static boolean isCloseLoginPanel;

    private static final UnifyLoginApi instance = new UnifyLoginApi();

    /** No-UI games: a guest login on a device with bound phones reports the phone list. */
    public boolean guestLoginShowPhoneLogs;

    public static UnifyLoginApi getInstance() {
        return instance;
    }

    /**
     * Reads the environment config and the game's assets, then the lingdo URLs. Throws when the
     * game's config can't be read.
     */
    public static void init(Activity activity, boolean notUI) {
        UnifyLoginConfig.checkConfig(activity);
        UnifyLoginCache cache = UnifyLoginCache.get(activity);
        cache.setNotUI(notUI);
        String nudid = SharedPreferencesUtil.get(activity, "nudid");
        if (TextUtils.isEmpty(nudid)) {
            nudid = UUID.randomUUID().toString();
            SharedPreferencesUtil.sharedPreferencesSet(activity, "nudid", nudid);
        }
        cache.setNudid(nudid);
        IdsLingdoConfig.checkConfig(activity);
    }

    private static UnifyLoginListener orHost(UnifyLoginListener listener) {
        return listener != null ? listener : CallBackManager.getInstance().getLoginListener();
    }

    public static void guestLogin(Activity activity, UnifyLoginListener listener) {
        UnifyLoginHelper.getInstance().guestLogin(activity, false, orHost(listener));
    }

    /**
     * ConstSet.TYPE_GUEST_LOGIN, TYPE_TOKEN_LOGIN (the saved session), TYPE_USUAL_LOGIN (the saved
     * accounts to pick from, when there are any), else the login panel.
     */
    public static void login(Activity activity, int type, UnifyLoginListener listener) {
        listener = orHost(listener);
        if (type == ConstSet.TYPE_GUEST_LOGIN) {
            guestLogin(activity, listener);
        } else if (type == ConstSet.TYPE_TOKEN_LOGIN) {
            UnifyLoginHelper.getInstance().getAccountInfo(activity, listener);
        } else if (type == ConstSet.TYPE_USUAL_LOGIN && !LocalAccounts.getInstance().getUnifyLoginResultList().isEmpty()) {
            new AccountsDialog(activity).show();
        } else {
            new UnifyLoginDialog(activity, listener).show();
        }
    }

    /** Ends the session and tells the host. */
    public static void logout(Activity activity) {
        UnifyLoginRequest.saveToken(-1, null, null);
        AccountManager.getInstance().setUnifyLoginResult(null);
        UnifyLoginListener host = CallBackManager.getInstance().getLoginListener();
        if (host != null) {
            host.loginout();
        }
    }
}
