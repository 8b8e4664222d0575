/*
 * Receives the WeChat profile text, or why it couldn't be read.
 */
package com.ixlavik.lingdo.unifylogin.action.callbackinterface;

public interface WechatInfoCallBack {
    void onSuccess(String info);

    void onFail(String error);
}
