/*
 * Tests the share-to-pay WeChat plugin. It shares the pay page named in the result.payment map to
 * a WeChat chat and returns OK with the order.id param as its message. WeChat's answer is made by
 * handing the intent the plugin started to a WXAPI handler whose onResp forwards code and text to
 * the plugin's singleton callback. The plugin then reports share start and success events to the
 * server. A result.payment map without the share fields cancels the pay.
 */
package com.zalrivio.android.wxsharepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WxSharePayPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    @After
    public void tearDown() {
        // userShares is static, so resetting it keeps this test's setting out of the next.
        WXAPIFactory.userShares = false;
    }

    @Test
    public void sharesThePaymentPageToAChatAndReportsWeChatsAnswer() throws Exception {
        final Activity host = Robolectric.setupActivity(Activity.class);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
        WXAPIFactory.userShares = true;
        final WxSharePayPlugin plugin =
                (WxSharePayPlugin) PluginManager.getInstance(host).getInitializedPlugin("pay_wx_share");

        HashMap<String, Object> share = new HashMap<String, Object>();
        share.put("wxshare_url", "https://pay.example/share/P100001");
        share.put("wxshare_title", "帮我付款");
        share.put("wxshare_description", "60 gems");
        HashMap<String, Object> params = pay.order(host, "1005", "G-1");
        params.put("order.id", "P100001");
        // The share fields go in a nested map under result.payment.
        params.put("result.payment", share);
        plugin.pay(params, pay.callback);

        assertEquals(ResultStatus.OK, pay.result(1).getStatus());
        assertEquals("P100001", pay.results.get(0).getMessage());
        // lastShare holds the request the plugin sent, so its scene, URL and title can be checked.
        SendMessageToWX.Req sent = WXAPIFactory.lastShare;
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("https://pay.example/share/P100001", sent.message.mediaObject.webpageUrl);
        assertEquals("帮我付款", sent.message.title);

        // WeChat answers the app's WXEntryActivity, which hands the answer to the plugin
        Intent answer = shadowOf(host).getNextStartedActivity();
        // The started intent targets the host package's wxapi.WXEntryActivity, the entry class
        // WeChat answers to by convention.
        assertEquals(host.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        WXAPIFactory.createWXAPI(host, "wx0123456789abcdef").handleIntent(answer, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // Forwarding through getInstance means the answer reaches the plugin only through
                // its singleton, not through the local variable.
                WxSharePayPlugin.getInstance().wxSharePayCallback(resp.errCode, resp.errStr);
            }
        });
        // Events upload asynchronously and may arrive in either order, so they are sorted before
        // comparing. Each is the event name, product and method joined by |.
        pay.await(() -> pay.server.events().size() >= 2);
        List<String> events = pay.server.events();
        Collections.sort(events);
        assertEquals(Arrays.asList("wx_session_share_start|gem60|1005", "wx_session_share_success|gem60|1005"),
                events);

        // no page to share
        params.put("result.payment", new HashMap<String, Object>());
        // The empty result.payment map leaves nothing to share, and the pay ends in CANCEL.
        plugin.pay(params, pay.callback);
        assertEquals(ResultStatus.CANCEL, pay.result(2).getStatus());
    }
}
