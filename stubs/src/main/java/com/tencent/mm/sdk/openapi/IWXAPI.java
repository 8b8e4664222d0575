/*
 * Stand-in for the old WeChat share SDK (libammsdk), which no registry serves: the calls the
 * share-pay plugin and the app's WXEntryActivity make to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
