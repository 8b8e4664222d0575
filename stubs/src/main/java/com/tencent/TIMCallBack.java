/* Stand-in for the Tencent IM SDK (imsdk, not served): a call's result (see TIMManager). */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
