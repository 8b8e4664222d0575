/*
 * Receives the QQ profile text, or why it couldn't be read.
 */
package com.ixlavik.lingdo.unifylogin.action.callbackinterface;

public interface QQInfoCallBack {
    void onSuccess(String info);

    void onFail(String error);
}
