package com.miriren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.givens.PaymentInfo;
import com.miriren.android.frame.ui.PaymentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    @Rule
    public final PayRule pay = new PayRule();

    private Activity host;
    /** what the SDK's listeners heard, oldest first */
    private final List<String> heard = new ArrayList<String>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onOrderCreated(String orderId) {
            heard.add("created " + orderId);
        }

        @Override
        public void onChargePageSuccess(String orderInfo) {
            heard.add("paid " + orderInfo);
        }

        @Override
        public void onChargePageFailed(int errorCode, String errorMsg) {
            heard.add("failed " + errorMsg);
        }

        @Override
        public void onChargePageCancel() {
            heard.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        Field manager = PaymentManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        host = Robolectric.setupActivity(Activity.class);
        SdkInitParams params = new SdkInitParams("10001", "key-10001", "official");
        params.setUserId("u7");
        HotfixDispatcher.initHotfix(host, params, new InitListener() {
            @Override
            public void onSdkInitializeSuccess() {
                heard.add("init");
            }

            @Override
            public void onSdkInitializeFailed(int errorCode, String errorMsg) {
                heard.add("init failed " + errorMsg);
            }
        });
    }

    private PayBean gems() {
        PayBean bean = new PayBean("G-1", "gem60", "60 gems", 6f, 1, "role 3", "http://game.example/cb");
        bean.productName = "60 gems";
        return bean;
    }

    private ActivityController<PaymentActivity> payScreen() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    @Test
    public void initReadsTheMethodRegistryAndListsTheSupportedMethods() {
        assertEquals("init", heard.get(0));
        assertEquals("pay_wechat_h5", PaymentManager.getInstance().getPluginAt(1001).pluginName);
        assertEquals(0x8L, PaymentManager.getInstance().getPluginAt(1009).flag);
        List<String> listed = new ArrayList<String>();
        for (PaymentInfo info : (List<PaymentInfo>) SdkConfig.getInstance().get("show_supported_dsky_p_list")) {
            listed.add(info.code + " " + info.name);
        }
        assertEquals("[1001 微信支付, 1002 微信, 1003 QQ钱包, 1009 钱包支付]", listed.toString());
        assertEquals("u7", SdkConfig.getInstance().get("uid"));
    }

    @Test
    public void payByMethodRunsThePluginAndThePaidResultReachesThePayCallback() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
        HotfixDispatcher.payByMethodId(1001, gems(), callback);
        final ActivityController<PaymentActivity> screen = payScreen();
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        String orderId = pay.server.orders().get(0).orderId;
        assertEquals("weixin://wap/pay?prepayid=" + orderId,
                shadowOf(screen.get()).getNextStartedActivity().getDataString());
        assertEquals("60 gems", pay.server.orders().get(0).productName);

        pay.server.markPaid(orderId);
        screen.pause().resume();
        pay.await(() -> heard.size() == 2);
        assertEquals("paid " + orderId, heard.get(1));
        assertTrue(screen.get().isFinishing());
    }
}
