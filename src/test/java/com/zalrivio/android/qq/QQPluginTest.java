/*
 * Pays twice through the QQ wallet plugin, first declined and then confirmed. QQ is marked
 * installed, and the same QQ app id is set in the SDK and on the server. Each pay creates an order
 * and starts an intent whose scheme is qwallet followed by the app id. That intent is fed into
 * QQPayCallbackActivity, which reports the final result and finishes.
 */
package com.zalrivio.android.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QQPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    @After
    public void tearDown() {
        // payerConfirms is static, so it is reset after each test to keep its value out of others.
        OpenApiFactory.payerConfirms = false;
    }

    @Test
    public void payGoesToQQAndItsAnswerComesBackThroughTheCallbackActivity() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);
        SdkConfig.getInstance().put("qqAppId", "1104000001");
        pay.server.setQQAppId("10001", "1104000001");
        QQPlugin plugin = (QQPlugin) PluginManager.getInstance(host).getInitializedPlugin("pay_qq");

        for (boolean paid : new boolean[] {false, true}) {
            // With payerConfirms false the pass must end in ERROR, and with true in OK, as
            // asserted below.
            OpenApiFactory.payerConfirms = paid;
            // Results pile up across passes, so indexes are offset by the count before this pay:
            // n+1 is the created order and n+2 the final result.
            int n = pay.results.size();
            // Each pass uses its own outOrderNo, G-1 then G-2, so the confirmed pay is a new
            // order.
            plugin.pay(pay.order(host, "1003", paid ? "G-2" : "G-1"), pay.callback);
            RequestParams created = (RequestParams) pay.result(n + 1).getData();
            String orderId = new JSONObject(created.toString()).getString("order_id");

            Intent answer = shadowOf(host).getNextStartedActivity();
            assertEquals("qwallet1104000001", answer.getData().getScheme());
            ActivityController<QQPayCallbackActivity> callback =
                    Robolectric.buildActivity(QQPayCallbackActivity.class, answer).create();
            assertEquals(paid ? ResultStatus.OK : ResultStatus.ERROR, pay.result(n + 2).getStatus());
            if (paid) {
                // On success the result's message is the order id from the created order.
                assertEquals(orderId, pay.results.get(n + 1).getMessage());
            }
            assertTrue(callback.get().isFinishing());
        }
    }
}
