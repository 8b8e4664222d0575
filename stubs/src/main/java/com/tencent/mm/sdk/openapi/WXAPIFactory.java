/*
 * Stand-in for the old WeChat share SDK (libammsdk), which no registry serves. Its IWXAPI plays
 * the WeChat app, which can't be had: WeChat counts as installed when the package com.tencent.mm
 * is (then at API level 0x22000001); sendReq takes a share with a web page url, when registered
 * and installed, and at once answers the app the way WeChat does, starting
 * <package>.wxapi.WXEntryActivity with the answer in its extras (_wxapi_errcode,
 * _wxapi_transaction). The answer is "cancelled" (-2) unless test code sets userShares, then
 * "done" (0). lastShare is the last share that "WeChat" took. handleIntent reads such an answer
 * for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    /** Whether the user completes the share in "WeChat"; test code only. */
    public static boolean userShares;
    public static SendMessageToWX.Req lastShare;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? 0x22000001 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                if (share.message == null || share.message.mediaObject == null
                        || share.message.mediaObject.webpageUrl == null) {
                    return false;
                }
                lastShare = share;
                String pkg = context.getPackageName();
                context.startActivity(new Intent()
                        .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                        .putExtra("_wxapi_errcode", userShares ? 0 : -2)
                        .putExtra("_wxapi_transaction", req.transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_errcode", -1);
                resp.transaction = intent.getStringExtra("_wxapi_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
