/* Stand-in for the Tencent IM SDK: a call's result with a value (see TIMConversation). */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
