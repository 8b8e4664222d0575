/*
 * Exercises the e-wallet plugin end to end. A pay with method 1009 launches EWalletActivity, and
 * the tests drive its WebView page through the Java object registered under the name H5ToApp, as
 * page script would. The cases are a direct recharge paid outside the app and picked up on resume,
 * paying from the balance, a repeated balance pay the server rejects, and a low-balance refusal.
 * Back navigation from the recharge page to home and then to a cancelled pay is also covered.
 * Every test uses app 10001 and user u7 from PayRule.
 */
package com.zalrivio.android.ewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalrivio.android.ewallet.ui.EWalletActivity;
import com.zalrivio.android.ewallet.ui.EWalletPage;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.config.UrlConfig;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.plugin.pay.PayProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class EWalletPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    /**
     * Set by openWallet to the activity that starts the wallet, so tests can read what it
     * launched.
     */
    private Activity host;

    /** Pays 6 yuan by e-wallet and returns the wallet page, opened from the host. */
    private ActivityController<EWalletActivity> openWallet() {
        host = Robolectric.setupActivity(Activity.class);
        ((PayProvider) PluginManager.getInstance(host).getInitializedPlugin("pay_ewallet"))
                .pay(pay.order(host, "1009", "G-1"), pay.callback);
        try {
            // The plugin may start the wallet after background work, so the main looper is run
            // until an activity start is recorded. The checked exception is rethrown as an
            // AssertionError because this helper declares none.
            pay.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The recorded intent is replayed into a Robolectric activity taken through setup, since
        // nothing launches it otherwise.
        return Robolectric.buildActivity(EWalletActivity.class, intent).setup();
    }

    private static EWalletPage.JsBridge bridge(EWalletActivity wallet) {
        // The page is taken as the first child of the content view, so this relies on the wallet
        // putting its WebView directly in as content.
        WebView page = (WebView) ((ViewGroup) wallet.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView shadow keeps added JavaScript interfaces, so the bridge methods can be
        // called directly instead of through script.
        return (EWalletPage.JsBridge) shadowOf(page).getJavascriptInterface("H5ToApp");
    }

    @Test
    public void rechargeThenPayWithTheBalance() throws Exception {
        ActivityController<EWalletActivity> wallet = openWallet();
        EWalletPage.JsBridge js = bridge(wallet.get());
        JSONObject info = new JSONObject(js.getPayInfo());
        // A new user starts with a zero balance, reported as a double string.
        assertEquals("0.0", info.getString("balance"));
        assertEquals("60 gems", info.getString("product_name"));

        // Recharging 10 creates a separate order at price 10.0, not the product's 6, with its own
        // deep link.
        js.rechargeDirect(10);
        RequestParams created = (RequestParams) pay.result(1).getData();
        assertEquals(ResultStatus.CREATED_ORDER, pay.results.get(0).getStatus());
        JSONObject order = new JSONObject(created.toString());
        assertEquals("10.0", order.getString("price"));
        assertTrue(order.getString("deepLink").startsWith("weixin"));

        // the payer pays the recharge in the pay app and comes back
        pay.server.markPaid(order.getString("order_id"));
        // The pause and resume gives the wallet the lifecycle of a return from the pay app. The
        // balance updates asynchronously, so getPayInfo is polled.
        wallet.pause().resume();
        pay.await(() -> new JSONObject(js.getPayInfo()).getString("balance").equals("10.0"));

        js.payWithBalance();
        assertEquals(ResultStatus.OK, pay.result(2).getStatus());
        // Order 0 is the recharge and order 1 the product pay.
        PayServer.Order paid = pay.server.orders().get(1);
        assertEquals(new JSONObject(pay.results.get(1).getMessage()).getString("order_id"), paid.orderId);
        assertTrue(paid.paid);
        assertEquals("1009", paid.payMethod);
        // 10 recharged minus the 6 yuan product leaves 4.0 for app 10001, user u7.
        assertEquals(4.0, pay.server.balance("10001", "u7"), 0);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // The wallet does not finish at once, so a second of main-looper time is run to let its
        // delayed close happen.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(wallet.get().isFinishing());
    }

    @Test
    public void payingTheSameOrderAgainFromTheBalanceGivesTheServersError() throws Exception {
        ActivityController<EWalletActivity> wallet = openWallet();
        EWalletPage.JsBridge js = bridge(wallet.get());
        js.rechargeDirect(20);
        pay.server.markPaid(new JSONObject(pay.result(1).getData().toString()).getString("order_id"));
        wallet.pause().resume();
        pay.await(() -> new JSONObject(js.getPayInfo()).getString("balance").equals("20.0"));
        js.payWithBalance();
        assertEquals(ResultStatus.OK, pay.result(2).getStatus());

        js.payWithBalance(); // a second tap before the page closes

        assertEquals(ResultStatus.ERROR, pay.result(3).getStatus());
        // The server's error code and message come back joined as code:message.
        assertEquals("2:order already paid", pay.results.get(2).getMessage());
        // 20 recharged minus one 6 yuan pay leaves 14.0, so the rejected second pay did not touch
        // the balance.
        assertEquals(14.0, pay.server.balance("10001", "u7"), 0);
    }

    @Test
    public void lowBalanceRechargePageAndCancel() throws Exception {
        ActivityController<EWalletActivity> wallet = openWallet();
        EWalletPage.JsBridge js = bridge(wallet.get());
        WebView page = (WebView) ((ViewGroup) wallet.get().findViewById(android.R.id.content)).getChildAt(0);

        // With a zero balance the pay is refused in the app, and no order reaches the server.
        js.payWithBalance();
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pay.server.orders().size());

        js.showRechargePage();
        pay.await(() -> UrlConfig.RECHARGE_URL.equals(shadowOf(page).getLastLoadedUrl()));
        // back from the recharge page goes home, and back again cancels the pay
        js.goBackOrCancel();
        pay.await(() -> UrlConfig.HOME_URL.equals(shadowOf(page).getLastLoadedUrl()));
        // Going back from the recharge page only loads HOME_URL and reports no pay result. Only
        // the second back ends the pay.
        assertEquals(0, pay.results.size());
        js.goBackOrCancel();
        assertEquals(ResultStatus.CANCEL, pay.result(1).getStatus());
        assertTrue(wallet.get().isFinishing());
    }
}
