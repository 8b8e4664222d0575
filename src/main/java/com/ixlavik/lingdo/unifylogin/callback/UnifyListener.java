/*
 * Single callback carrying a result code and its result object.
 */
package com.ixlavik.lingdo.unifylogin.callback;

public interface UnifyListener {
    void onResult(int code, Object result);
}
