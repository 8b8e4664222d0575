/*
 * Reports a settings action: success, failure, or the player cancelling.
 */
package com.ixlavik.lingdo.unifylogin.callback;

public interface SettingCallback {
    void onSuccess(Object result);

    void onFail(Object msg);

    void onCancel(Object msg);
}
