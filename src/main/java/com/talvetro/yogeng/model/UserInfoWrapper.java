package com.talvetro.yogeng.model;

import com.google.gson.Gson;
import com.sydanex.weplay.store.im.ImSdkBean;

/**
 * The signed-in user as the login reply gives it: the profile and the IM credentials (stored as
 * JSON in the private file "user").
 */
public class UserInfoWrapper {
    public UserInfo userInfo;
    public ImSdkBean imSdk;

    public UserInfoWrapper() {
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
