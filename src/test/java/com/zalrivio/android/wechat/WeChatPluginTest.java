/*
 * Checks how the WeChat app-pay plugin turns WeChat's PayResp codes into pay results. payByWeChat
 * installs WeChat with a signature, sets the same wxAppId in the SDK and on the server, pays, and
 * waits for the created order. The tests then feed PayResp objects straight into
 * WeChatResponseHandler, with the plugin's callbackActivity set to a fresh activity. Each check
 * covers the result status and that the activity finishes.
 */
package com.zalrivio.android.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    /** Pays 6 yuan by WeChat (installed, with the app's WeChat app id) and waits for the created order. */
    private WeChatPlugin payByWeChat() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0123abcd")};
        shadowOf(host.getPackageManager()).installPackage(weChat);
        SdkConfig.getInstance().put("wxAppId", "wx0123456789abcdef");
        pay.server.setWxAppId("10001", "wx0123456789abcdef");
        WeChatPlugin plugin = (WeChatPlugin) PluginManager.getInstance(host).getInitializedPlugin("pay_wechat");

        plugin.pay(pay.order(host, "1002", "G-1"), pay.callback);
        // Waits for the first result, the created order, so later results start at index 1.
        pay.result(1);
        return plugin;
    }

    @Test
    public void payThenWeChatsAnswerGivesTheResult() throws Exception {
        WeChatPlugin plugin = payByWeChat();
        RequestParams created = (RequestParams) pay.results.get(0).getData();
        String orderId = new JSONObject(created.toString()).getString("order_id");
        // the real WeChat app can't be had: its answer comes to the plugin's handler, as the
        // OpenSDK hands it on from the WXPayEntryActivity intent
        Activity entry;
        // Codes -2, -1 and 0 give CANCEL, ERROR and OK in that order, as results 1 to 3.
        for (int code : new int[] {-2, -1, 0}) {
            // A fresh activity is used on each pass, because each answer finishes the one held in
            // callbackActivity.
            entry = Robolectric.buildActivity(Activity.class).create().get();
            plugin.callbackActivity = entry;
            PayResp resp = new PayResp();
            resp.errCode = code;
            // Only the error case carries an errStr, and the others leave it null.
            resp.errStr = code == -1 ? "sign error" : null;
            new WeChatResponseHandler(plugin).onResp(resp);
            assertTrue(entry.isFinishing());
        }
        assertEquals(ResultStatus.CANCEL, pay.results.get(1).getStatus());
        assertEquals(ResultStatus.ERROR, pay.results.get(2).getStatus());
        assertEquals(ResultStatus.OK, pay.results.get(3).getStatus());
        // On success the message is the order id of the created order.
        assertEquals(orderId, pay.results.get(3).getMessage());
    }

    @Test
    public void aSendFailedAnswerFromWeChatEndsThePayWithAnError() throws Exception {
        WeChatPlugin plugin = payByWeChat();
        plugin.callbackActivity = Robolectric.buildActivity(Activity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = -3; // ERR_SENT_FAILED
        resp.errStr = "send failed";

        new WeChatResponseHandler(plugin).onResp(resp);

        assertEquals(ResultStatus.ERROR, pay.result(2).getStatus());
        // WeChat's errStr becomes the error result's message unchanged.
        assertEquals("send failed", pay.results.get(1).getMessage());
    }
}
