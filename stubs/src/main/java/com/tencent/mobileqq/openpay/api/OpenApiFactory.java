/*
 * Stand-in for the QQ wallet SDK (mqqopenpay), which no registry serves. Its IOpenApi plays the
 * QQ app, which can't be had: execApi hands a complete pay request to "QQ" when it is installed
 * and at once sends QQ's answer back to the app, as a VIEW intent on the request's callback
 * scheme (qwallet<appId>://pay?serialNumber=..&retCode=..). The answer is "cancelled"
 * (retCode -1) unless test code sets payerConfirms, then "paid" (retCode 0). handleIntent reads
 * such an intent into a PayResponse for the listener.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public final class OpenApiFactory {
    /** Whether the payer pays in "QQ"; test code only. */
    public static boolean payerConfirms;

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api) && installed();
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!installed() || !api.checkParams()) {
                    return false;
                }
                Uri answer = Uri.parse(api.callbackScheme + "://pay?serialNumber=" + api.serialNumber
                        + "&retCode=" + (payerConfirms ? 0 : -1));
                context.startActivity(new Intent(Intent.ACTION_VIEW, answer)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Uri data = intent == null ? null : intent.getData();
                if (data == null || !("qwallet" + appId).equals(data.getScheme())) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.serialNumber = data.getQueryParameter("serialNumber");
                response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
                listener.onOpenResponse(response);
                return true;
            }

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
