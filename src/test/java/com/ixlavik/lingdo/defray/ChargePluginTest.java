/*
 * Tests ChargePlugin over two stubs: LingdoPaymentServer, which takes the Lingdo order, and the
 * PayRule's server, which takes the pay SDK's own order. setUp clears PaymentManager's singleton
 * and the login SDK's state. It initialises IdsLingdo with the pay ids and the WeChat app id, sets
 * the logged-in openid "u7", points the payment URL at the Lingdo stub, and calls onUserLoggedIn.
 * Each test then starts a payment and builds PaymentActivity from the intent the host started. It
 * checks the orders on both stubs and the results sent to the handler.
 */
package com.ixlavik.lingdo.defray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.api.IdsLingdo;
import com.ixlavik.lingdo.base.plugin.PluginResult;
import com.ixlavik.lingdo.base.plugin.PluginResultHandler;
import com.ixlavik.lingdo.lib.config.IdsLingdoConfig;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.ui.PaymentActivity;
import com.miriren.android.frame.ui.PaymentFragment;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.LingdoPaymentServer;

/** The charge plugin as the host calls it after the player's login, on the two pay servers. */
@RunWith(RobolectricTestRunner.class)
public class ChargePluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    private LingdoPaymentServer lingdo;
    private Activity host;
    private final ChargePlugin plugin = new ChargePlugin();
    private final List<PluginResult> results = new ArrayList<PluginResult>();
    /**
     * The handler keeps the results in the order the plugin sends them, so tests can wait on the
     * list's size.
     */
    private final PluginResultHandler handler = new PluginResultHandler() {
        @Override
        public void sendResult(PluginResult result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clearing PaymentManager's static instance keeps the previous test's manager out of this
        // one.
        Field manager = PaymentManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        LingdoTests.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        IdsLingdo.Settings settings = new IdsLingdo.Settings("app", "key");
        settings.getParams().put("HAS_UI", "0");
        settings.getParams().put("gdp_appid", "10001");
        settings.getParams().put("gdp_appkey", "key-10001");
        settings.getParams().put("gdp_productid", "gem60");
        settings.getParams().put("WECHAT_APP_ID", "wx0123456789abcdef");
        IdsLingdo.initialize(host, settings);
        // The openid is set after initialize. It is the value the first test finds as the pay
        // SDK's uid.
        UnifyLoginCache.get().setOpenid("u7");
        lingdo = new LingdoPaymentServer();
        // The URL is set before onUserLoggedIn, so every Lingdo payment request goes to this
        // test's stub.
        IdsLingdoConfig.IDSLINGDO_PAYMENT_URL = lingdo.url();
        plugin.onUserLoggedIn(host);
    }

    @After
    public void tearDown() {
        lingdo.stop();
    }

    /**
     * These are the base payment params. wapMoney is the float 6 here, and the cashier test
     * replaces it with the string "6.0".
     */
    private HashMap<Object, Object> gems() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("wapMoney", 6f);
        params.put("productName", "60 gems");
        params.put("product_id", "gem60");
        params.put("game_id", "45");
        return params;
    }

    /**
     * Robolectric only records an activity the host starts. This helper waits for that intent,
     * takes it, and builds and sets up PaymentActivity from it.
     */
    private ActivityController<PaymentActivity> payScreen() throws Exception {
        pay.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    @Test
    public void theLoginStartsThePaySdkAndAGivenMethodPaysTheLingdoOrder() throws Exception {
        // onUserLoggedIn is expected to have started the pay SDK, with the login's openid as uid
        // and its game type.
        assertTrue(plugin.isInit);
        assertEquals("u7", SdkConfig.getInstance().get("uid"));
        assertEquals(String.valueOf(UnifyLoginCache.get().getGametype()), SdkConfig.getInstance().get("game_type"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm with a signature makes the device appear to
        // have WeChat.
        weChat.signatures = new Signature[] {new Signature("0123abcd")};
        shadowOf(host.getPackageManager()).installPackage(weChat);
        HashMap<Object, Object> params = gems();
        params.put("paymethod", 1001);
        plugin.startPayByMethodId(host, params, handler);
        final ActivityController<PaymentActivity> screen = payScreen();
        // The Lingdo order carries the chosen method as the string "1001".
        assertEquals("1001", lingdo.orders().get(0).get("paymethod"));
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        // The pay SDK's order must carry outOrderNo L1001 and the product name from the params.
        assertEquals("L1001", pay.server.orders().get(0).outOrderNo);
        assertEquals("60 gems", pay.server.orders().get(0).productName);

        String orderId = pay.server.orders().get(0).orderId;
        pay.server.markPaid(orderId);
        // After the stub marks the order paid, pausing and resuming the screen leads to one OK
        // result whose message is that order id.
        screen.pause().resume();
        pay.await(() -> results.size() == 1);
        assertEquals(PluginResult.Status.OK, results.get(0).getStatus());
        assertEquals(orderId, results.get(0).getMessage());
    }

    @Test
    public void weChatAppPayGetsTheWeChatIdOfTheLogin() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0123abcd")};
        shadowOf(host.getPackageManager()).installPackage(weChat);
        // The stub is given the WeChat id for app 10001, the same id as the WECHAT_APP_ID in
        // setUp.
        pay.server.setWxAppId("10001", "wx0123456789abcdef");
        HashMap<Object, Object> params = gems();
        params.put("paymethod", 1002);
        plugin.startPayByMethodId(host, params, handler);
        payScreen();
        pay.await(() -> pay.server.orders().size() == 1);   // WeChat's order, no "微信参数有误"
        assertEquals("1002", pay.server.orders().get(0).payMethod);
        // No result is expected, because the WeChat payment never completes.
        assertTrue(results.isEmpty());
    }

    @Test
    public void theCashierPageShowsTheLingdoOrder() throws Exception {
        HashMap<Object, Object> params = gems();
        // The string "6.0" replaces the float so the price text can be compared exactly.
        params.put("wapMoney", "6.0");
        plugin.showChargeView(host, params, handler);
        payScreen();
        // The cashier page's Lingdo order carries paymethod "-1", not a chosen method.
        assertEquals("-1", lingdo.orders().get(0).get("paymethod"));
        Dialog center = PaymentFragment.paymentListDialog;
        assertTrue(center.isShowing());
        // The view ids are looked up by name at run time, in the host's package.
        int price = host.getResources().getIdentifier("miriren_cc_price", "id", host.getPackageName());
        assertEquals("6.0", ((TextView) center.findViewById(price)).getText().toString());
        int title = host.getResources().getIdentifier("miriren_cc_title", "id", host.getPackageName());
        assertEquals("60 gems", ((TextView) center.findViewById(title)).getText().toString());
    }
}
