/*
 * Keeps the current login result and social login id in a process-wide singleton and derives
 * account facts from them. The query methods return false or null while no result is stored. The
 * update methods edit fields of the stored result in place.
 */
package com.ixlavik.lingdo.unifylogin.tools.manger;

import android.text.TextUtils;

import com.ixlavik.lingdo.unifylogin.bean.LoginType;
import com.ixlavik.lingdo.unifylogin.bean.SocialLoginId;
import com.ixlavik.lingdo.unifylogin.bean.UnifyLoginResult;

public class AccountManager {

    private static AccountManager instance;
    /**
     * Lock object for lazy creation; getInstance also locks on the class.
     */
    private static byte[] sysn = new byte[0];

    private UnifyLoginResult unifyLoginResult;
    //社交平台
    private SocialLoginId socialLoginId;

    private AccountManager() {

    }

    public static synchronized AccountManager getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new AccountManager();
            }
        }
        return instance;
    }


    public UnifyLoginResult getUnifyLoginResult() {
        return unifyLoginResult;
    }

    public void setUnifyLoginResult(UnifyLoginResult unifyLoginResult) {
        this.unifyLoginResult = unifyLoginResult;
    }

    public SocialLoginId getSocialLoginId() {
        return socialLoginId;
    }

    public void setSocialLoginId(SocialLoginId socialLoginId) {
        this.socialLoginId = socialLoginId;
    }

    /**
     * True when either the account or the player has a non-empty phone; any exception during the
     * check yields false.
     */
    public boolean isBindPhone() {
        if (unifyLoginResult == null) return false;
        try {
            if ((unifyLoginResult.account == null || TextUtils.isEmpty(unifyLoginResult.account.phone))
                    && (unifyLoginResult.player == null || TextUtils.isEmpty(unifyLoginResult.player.phone))) {
                return false;
            }
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    public boolean isAccountUser() {
        if (unifyLoginResult == null) return false;
        if (unifyLoginResult.player == null) return false;
        // True only when the player's login_type equals the name of Huser, Hcode or Hphone.
        return unifyLoginResult.player.login_type.equals(LoginType.Huser.name()) ||
                unifyLoginResult.player.login_type.equals(LoginType.Hcode.name()) ||
                unifyLoginResult.player.login_type.equals(LoginType.Hphone.name());
    }


    public String getplayerid() {
        if (unifyLoginResult == null) return null;
        if (unifyLoginResult.player == null) return null;
        // An empty id is returned as null, not "".
        if (TextUtils.isEmpty(unifyLoginResult.player.player_id)) return null;
        return unifyLoginResult.player.player_id;

    }

    /**
     * Requires a stored result with non-null player and account; getInstance returns this same
     * singleton.
     */
    public void updateLocalphone(String phone) {
        AccountManager.getInstance().getUnifyLoginResult().player.phone = phone;
        AccountManager.getInstance().getUnifyLoginResult().account.phone = phone;
    }

    public void updateLocalRealName(String real_name) {
        AccountManager.getInstance().getUnifyLoginResult().account.real_name = real_name;
    }

    public void updateUid(String uid){
        AccountManager.getInstance().getUnifyLoginResult().account.uid = uid;
    }

}
