/*
 * Stand-in for the old WeChat share SDK (libammsdk), which no registry serves: a shared message
 * (title, description, thumbnail image bytes and the shared object).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject object) {
        mediaObject = object;
    }
}
