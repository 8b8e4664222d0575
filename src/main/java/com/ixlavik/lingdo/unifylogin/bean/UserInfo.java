package com.ixlavik.lingdo.unifylogin.bean;

import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;

/** The signed-in player handed to the login listeners. */
public class UserInfo {
    public String playerId;

    public static UserInfo createUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.playerId = AccountManager.getInstance().getplayerid();
        return userInfo;
    }
}
