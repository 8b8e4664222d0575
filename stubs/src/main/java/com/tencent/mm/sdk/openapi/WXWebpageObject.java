/*
 * Stand-in for the old WeChat share SDK (libammsdk), which no registry serves: a web page to
 * share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
