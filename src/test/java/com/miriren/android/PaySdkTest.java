package com.miriren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.zalrivio.lib.core.SdkConfig;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.givens.PaymentInfo;
import com.miriren.android.frame.ui.PaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    @Rule
    public final PayFrameRule pay = new PayFrameRule();

    @Test
    public void initReadsTheMethodRegistryAndListsTheSupportedMethods() {
        assertEquals("init", pay.heard.get(0));
        assertEquals("pay_wechat_h5", PaymentManager.getInstance().getPluginAt(1001).pluginName);
        assertEquals(0x8L, PaymentManager.getInstance().getPluginAt(1009).flag);
        List<String> listed = new ArrayList<String>();
        for (PaymentInfo info : (List<PaymentInfo>) SdkConfig.getInstance().get("show_supported_dsky_p_list")) {
            listed.add(info.code + " " + info.name);
        }
        assertEquals("[1001 微信支付, 1002 微信, 1003 QQ钱包, 1000 支付宝, 1009 钱包支付]", listed.toString());
        assertEquals("u7", SdkConfig.getInstance().get("uid"));
    }

    @Test
    public void payByMethodRunsThePluginAndThePaidResultReachesThePayCallback() throws Exception {
        pay.install("com.tencent.mm");
        HotfixDispatcher.payByMethodId(1001, pay.gems(), pay.payCallback);
        final ActivityController<PaymentActivity> screen = pay.payScreen();
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        String orderId = pay.server.orders().get(0).orderId;
        assertEquals("weixin://wap/pay?prepayid=" + orderId,
                shadowOf(screen.get()).getNextStartedActivity().getDataString());
        assertEquals("60 gems", pay.server.orders().get(0).productName);

        pay.server.markPaid(orderId);
        screen.pause().resume();
        pay.await(() -> pay.heard.size() == 2);
        assertEquals("paid " + orderId, pay.heard.get(1));
        assertTrue(screen.get().isFinishing());
    }
}
