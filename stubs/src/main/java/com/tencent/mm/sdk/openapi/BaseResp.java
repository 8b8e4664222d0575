/*
 * Stand-in for the old WeChat share SDK (libammsdk), which no registry serves: WeChat's answer
 * (errCode 0 done, -1 failed, -2 cancelled by the user).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
