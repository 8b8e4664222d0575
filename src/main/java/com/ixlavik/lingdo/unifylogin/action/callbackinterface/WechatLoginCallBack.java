/*
 * Receives a granted WeChat authorisation: app id, open id and token.
 */
package com.ixlavik.lingdo.unifylogin.action.callbackinterface;

public interface WechatLoginCallBack {
    void onSuccess(String appId, String openId, String token);

    void onFail(String msg);
}
