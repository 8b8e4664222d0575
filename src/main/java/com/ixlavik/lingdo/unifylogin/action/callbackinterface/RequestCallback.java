/*
 * Account request outcome; code -1 means the request itself failed.
 */
package com.ixlavik.lingdo.unifylogin.action.callbackinterface;

public interface RequestCallback {
    void onSuccess(int code, Object object);

    void onFail(int code, Object object);
}
