/*
 * Stand-in for the QQ wallet SDK (mqqopenpay), which no registry serves: a pay request for the
 * QQ app, complete when every field the QQ app needs is set.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    public boolean checkParams() {
        for (String field : new String[] {appId, serialNumber, callbackScheme, tokenId, nonce, bargainorId, sig, sigType}) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
