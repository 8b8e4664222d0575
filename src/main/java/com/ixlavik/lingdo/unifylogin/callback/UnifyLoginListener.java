/*
 * Login outcomes reported to the game: success with player, failure, logout, cancel.
 */
package com.ixlavik.lingdo.unifylogin.callback;

import com.ixlavik.lingdo.unifylogin.bean.UserInfo;

public interface UnifyLoginListener {
    void loginSuccess(UserInfo userInfo);

    void loginFail(int errorCode, String errorMessage);

    void loginout();

    void onCancel();
}
