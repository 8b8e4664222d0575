/*
 * Stand-in for the old WeChat share SDK (libammsdk), which no registry serves: a request to
 * WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
