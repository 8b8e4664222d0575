/*
 * Stand-in for the QQ wallet SDK (mqqopenpay), which no registry serves: an answer of the QQ app.
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode = -1;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
