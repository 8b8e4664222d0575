package com.zalrivio.android.wechath5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WechatPayPluginH5Test {
    @Rule
    public final PayRule pay = new PayRule();

    private Activity host;
    private WechatPayPluginH5 plugin;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
        plugin = (WechatPayPluginH5) PluginManager.getInstance(host).getInitializedPlugin("pay_wechat_h5");
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
    }

    private void pay(String outOrderNo) {
        // Every pay here is 60 gems at 6 yuan. Only outOrderNo varies, and null is passed on as
        // is.
        plugin.pay(pay.order(host, "1001", outOrderNo), pay.callback);
    }

    @Test
    public void payOpensTheDeepLinkAndTheQueryOnResumeGivesTheResult() throws Exception {
        installWeChat();
        pay("G-1");
        PluginResult2 created = pay.result(1);
        assertEquals(ResultStatus.CREATED_ORDER, created.getStatus());
        String orderId = new JSONObject(((RequestParams) created.getData()).toString()).getString("order_id");
        Intent weChat = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        // The deep link's prepayid is the order id from the created order's params.
        assertEquals("weixin://wap/pay?prepayid=" + orderId, weChat.getDataString());

        // back from WeChat without paying
        plugin.onResume(host);
        assertEquals(ResultStatus.ERROR, pay.result(2).getStatus());
        assertEquals("支付失败", pay.results.get(1).getMessage());

        pay("G-2");
        // The created result's message also holds the order JSON, so the order id can be read from
        // it.
        String second = new JSONObject(pay.result(3).getMessage()).getString("order_id");
        pay.server.markPaid(second);
        plugin.onResume(host);
        assertEquals(ResultStatus.OK, pay.result(4).getStatus());
        assertEquals(second, pay.results.get(3).getMessage());
        // the host resumes again: no new query
        plugin.onResume(host);
        // The query runs once per pay, so a later resume adds nothing and the count stays at 4.
        assertEquals(4, pay.results.size());
    }

    @Test
    public void withoutWeChatTheToastSaysSoAndThePayFails() throws Exception {
        pay("G-1");
        // Without WeChat the pay fails at once. The toast is posted to the main looper, so the
        // looper is idled before it is read.
        assertEquals(ResultStatus.ERROR, pay.result(1).getStatus());
        ShadowLooper.idleMainLooper();
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pay.server.orders().size());
    }

    @Test
    public void badSignAlreadyPaidMissingParamsAndNoNetwork() throws Exception {
        installWeChat();
        // Re-registering app 10001 under another key makes the app's and server's keys differ. The
        // pay then ends with the server-error message and no deep link, while the server still
        // records the order used below.
        pay.server.addApp("10001", "another-key");
        pay("G-1");
        assertEquals("服务器异常，请稍后再试", pay.result(1).getMessage());
        assertNull(shadowOf(host).getNextStartedActivity());

        pay.server.addApp("10001", "key-10001");
        pay.server.markPaid(pay.server.orders().get(0).orderId);
        // Paying G-1 again after its order is marked paid gives OK with already_paid instead of a
        // new link.
        pay("G-1");
        assertEquals(ResultStatus.OK, pay.result(2).getStatus());
        assertEquals("already_paid", pay.results.get(1).getMessage());

        // no outOrderNo: one error, no order
        pay(null);
        pay.result(3);
        // The sleep and idle give any late second result time to arrive, so the size check shows
        // that only one came.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pay.results.size());
        // Neither the already-paid nor the null pay added an order.
        assertEquals(1, pay.server.orders().size());

        // shouldFilter is false with a network and true once the active network is removed.
        assertFalse(plugin.shouldFilter(null));
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertTrue(plugin.shouldFilter(null));
        pay.server.stop();
        pay("G-3");
        PluginResult2 failed = pay.result(4);
        assertEquals(ResultStatus.ERROR, failed.getStatus());
        // With no network and the server stopped, the error code in the message is -1. The message
        // is shown if the check fails.
        assertTrue(failed.getMessage(), failed.getMessage().startsWith("-1:"));
    }
}
