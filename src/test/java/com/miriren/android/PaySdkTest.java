/*
 * Drives the pay frame end to end under Robolectric through HotfixDispatcher, PaymentManager and
 * MethodsSyncer. PayFrameRule supplies the host activity, the server whose orders the tests read,
 * the heard list of callback events and await for background work. Each test starts a payment, a
 * sync or an init and lets the frame open PaymentActivity. It then reads back what reached the
 * server, the callback list, the started activities or the stored state.
 */
package com.miriren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.zalrivio.android.alipay.AlipayConfig;

import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.utils.StringCipher;
import com.miriren.android.frame.MethodsSyncer;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.givens.PaymentInfo;
import com.miriren.android.frame.ui.PaymentActivity;
import com.miriren.android.frame.ui.PaymentFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule; heard
     * already holds init by the time a test body runs.
     */
    @Rule
    public final PayFrameRule pay = new PayFrameRule();

    @Test
    public void initReadsTheMethodRegistryAndListsTheSupportedMethods() {
        assertEquals("init", pay.heard.get(0));
        assertEquals("pay_wechat_h5", PaymentManager.getInstance().getPluginAt(1001).pluginName);
        assertEquals(0x8L, PaymentManager.getInstance().getPluginAt(1009).flag);
        List<String> listed = new ArrayList<String>();
        // The frame keeps the supported list in SdkConfig under show_supported_dsky_p_list; the
        // unchecked cast relies on init having stored PaymentInfo objects there.
        for (PaymentInfo info : (List<PaymentInfo>) SdkConfig.getInstance().get("show_supported_dsky_p_list")) {
            listed.add(info.code + " " + info.name);
        }
        // 1001, 1002, 1003, 1000, 1009 is the registry's order, which the charge-page test below
        // uses as the order among methods of equal priority.
        assertEquals("[1001 微信支付, 1002 微信, 1003 QQ钱包, 1000 支付宝, 1009 钱包支付]", listed.toString());
        assertEquals("u7", SdkConfig.getInstance().get("uid"));
    }

    @Test
    public void payByMethodRunsThePluginAndThePaidResultReachesThePayCallback() throws Exception {
        // Marking com.tencent.mm installed lets method 1001 go on to its pay URL instead of
        // stopping at an install prompt.
        pay.install("com.tencent.mm");
        HotfixDispatcher.payByMethodId(1001, pay.gems(), pay.payCallback);
        final ActivityController<PaymentActivity> screen = pay.payScreen();
        // The pay URL is started from background work, so the test polls until a started activity
        // is pending rather than checking at once.
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        String orderId = pay.server.orders().get(0).orderId;
        // The started intent's data is the weixin pay URL built on the server's order id, which
        // ties the opened pay app to the first order the server saw.
        assertEquals("weixin://wap/pay?prepayid=" + orderId,
                shadowOf(screen.get()).getNextStartedActivity().getDataString());
        assertEquals("60 gems", pay.server.orders().get(0).productName);

        pay.server.markPaid(orderId);
        // Pausing and resuming PaymentActivity stands for coming back from the pay app; resume
        // makes the frame look up the order and, finding it paid, report paid.
        screen.pause().resume();
        pay.await(() -> pay.heard.size() == 3);
        assertEquals("[init, created " + orderId + ", paid " + orderId + "]", pay.heard.toString());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void alipayThroughThePayFrameAnswersThePayCallback() throws Exception {
        // A fresh 1024-bit RSA pair is made per run: the private half goes into the Alipay
        // config's key slot and the public half into PayTask.merchantPublicKey, both as unwrapped
        // Base64 of the encoded keys.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair merchant = generator.generateKeyPair();
        AlipayConfig.PRIVATE_KEY[0] = Base64.encodeToString(merchant.getPrivate().getEncoded(), Base64.NO_WRAP);
        PayTask.merchantPublicKey = Base64.encodeToString(merchant.getPublic().getEncoded(), Base64.NO_WRAP);
        try {
            HotfixDispatcher.payByMethodId(1000, pay.gems(), pay.payCallback);
            pay.payScreen();
            pay.await(() -> pay.heard.contains("cancel"));   // the payer left Alipay unpaid
            assertEquals("[init, created " + pay.server.orders().get(0).orderId + ", cancel]", pay.heard.toString());
            // The assertion message is the whole order string, so a failure shows what was sent.
            assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("total_fee=\"6.0\""));
        } finally {
            AlipayConfig.PRIVATE_KEY[0] = "";
            PayTask.merchantPublicKey = null;
        }
    }

    @Test
    public void theServersPrioritiesAndLimitsReachTheMethods() throws Exception {
        // One slot per flag bit: index i holds the priority for the method whose flag is 1 << i,
        // so slot 0 is flag 0x1 and slot 3 is flag 0x8; every other slot stays 0.
        int[] priorities = new int[64];
        priorities[0] = 9;   // flag 0x1: 1001
        priorities[3] = 7;   // flag 0x8: 1009
        // The last argument gives day and month limits only for flag 0x1, which land on 1001 as
        // limitDay 500 and limitMonth 2000.
        pay.server.setPayMethods("10001", "9", priorities, "[{id: '0x1', day_amount: 500, month_amount: 2000}]");
        MethodsSyncer.refreshInBackground();
        // refreshInBackground returns before the sync ends, so the test waits for the first
        // priority to change before reading the rest.
        pay.await(() -> PaymentManager.getInstance().getPluginAt(1001).priority == 9);
        assertEquals(7, PaymentManager.getInstance().getPluginAt(1009).priority);
        assertEquals(500f, PaymentManager.getInstance().getPluginAt(1001).limitDay, 0);
        assertEquals(2000f, PaymentManager.getInstance().getPluginAt(1001).limitMonth, 0);
        // 9 is 0x1 | 0x8, the two flags given a priority above.
        assertEquals(9L, MethodsSyncer.loadPriorityFlags(true));

        HotfixDispatcher.showChargePage(pay.gems(), pay.payCallback);
        pay.payScreen();
        // The row ids are looked up by name in the host's package at run time rather than through
        // generated constants.
        android.widget.ListView rows = (android.widget.ListView) PaymentFragment.paymentListDialog.findViewById(
                pay.host.getResources().getIdentifier("miriren_cc_methods", "id", pay.host.getPackageName()));
        List<Integer> codes = new ArrayList<Integer>();
        // Rows come out by priority, highest first: 1001 (9), 1009 (7), then 1002, 1003 and 1000
        // at priority 0 in the registry order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            codes.add(((PaymentInfo) rows.getAdapter().getItem(i)).code);
        }
        assertEquals("[1001, 1009, 1002, 1003, 1000]", codes.toString());   // then the registry's order
    }

    @Test
    public void anItemBoughtOnThisDeviceIsNotSoldAgain() throws Exception {
        Context app = PaymentManager.getInstance().getApplicationContext();
        // The stored purchase is tied to this device id, so the id is set before the row is
        // written.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2e3");
        ContentValues bought = new ContentValues();
        // Product id and device id are each encrypted with their own StringCipher key before going
        // into the p_items_pd table.
        bought.put("_identifier", new StringCipher("PRODUCT_KEY_PLACEHOLDER")
                .encrypt("com.talvetro.online.charge.product.1409536810446"));
        bought.put("_deid", new StringCipher("DEVICE_ID_KEY_PLACEHOLDER")
                .encrypt("a1d2e3"));
        PaymentManager.getInstance().getDatabase().insert("p_items_pd", bought);
        PaymentManager.getInstance().init(pay.host);   // the next start reads it

        HotfixDispatcher.payByMethodId(1001, pay.gems(), pay.payCallback);
        // With the item already bought on this device, the screen finishes at once and no order
        // reaches the server.
        assertTrue(pay.payScreen().get().isFinishing());
        assertEquals(0, pay.server.orders().size());
    }

    @Test
    public void aPaidItemIsMarkedInTheGiftCatalog() throws Exception {
        // The server hands out a gift catalog titled spring-gifts holding this product id; init
        // fetches it in the background, and getVersion turning to spring-gifts shows it has been
        // stored.
        pay.server.setGivens("10001", "spring-gifts", "com.talvetro.online.charge.product.1409536810446");
        PaymentManager.getInstance().init(pay.host);
        pay.await(() -> "spring-gifts".equals(PaymentManager.getInstance().getVersion()));
        pay.install("com.tencent.mm");
        HotfixDispatcher.payByMethodId(1001, pay.gems(), pay.payCallback);
        ActivityController<PaymentActivity> screen = pay.payScreen();
        pay.server.markPaid(pay.server.orders().get(0).orderId);
        screen.pause().resume();
        pay.await(() -> pay.heard.size() == 3);

        // After the paid report, the catalog sits in the default shared preferences under
        // p_givens, encrypted with StringCipher, with its first item flagged selected.
        String saved = PreferenceManager.getDefaultSharedPreferences(pay.host).getString("p_givens", null);
        JSONObject catalog = new JSONObject(new StringCipher("0p1giv@n").decrypt(saved));
        assertEquals("spring-gifts", catalog.getString("title"));
        assertTrue(catalog.getJSONArray("items").getJSONObject(0).getBoolean("selected"));
    }

    @Test
    public void weChatsAnswerIsHandedToTheWeChatPlugin() {
        // The WeChat entry handlers read the app id from SdkConfig, so it is set before the entry
        // activity is built.
        SdkConfig.getInstance().put("wxAppId", "wx0123456789abcdef");
        Activity entry = Robolectric.buildActivity(Activity.class).create().get();
        HotfixDispatcher.handleWxPayCreate(entry, new Intent());
        // After handleWxPayCreate, the new-intent handler must install this very Intent as the
        // entry's intent, which assertSame checks by identity.
        Intent answer = new Intent().putExtra("_wxapi_command_type", 5);
        HotfixDispatcher.handleWxPayNewIntent(entry, answer);
        assertSame(answer, entry.getIntent());
    }
}
