/*
 * Receives a granted QQ authorisation: app id, open id, token, pf.
 */
package com.ixlavik.lingdo.unifylogin.action.callbackinterface;

public interface QQLoginCallBack {
    void onSuccess(String appId, String openId, String token, String pf);

    void onFail(String msg);
}
