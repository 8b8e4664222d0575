/*
 * Pays through the pay_alipay plugin with a PayRule order and checks what reaches the Alipay
 * PayTask and what the callback gets back. The merchant's private key goes into AlipayConfig for
 * signing, and the matching public key goes into PayTask for checking. PayTask.payerConfirms
 * chooses between a cancelled and a paid answer. tearDown puts these static fields back so no key
 * or answer carries into the next test.
 */
package com.zalrivio.android.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.plugin.pay.PayProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlipayPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    @After
    public void tearDown() {
        AlipayConfig.PRIVATE_KEY[0] = "";
        PayTask.merchantPublicKey = null;
        PayTask.payerConfirms = false;
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call makes a new 1024-bit RSA pair, so the private and public keys from two
        // separate calls do not match.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String base64(byte[] key) {
        // NO_WRAP keeps each Base64 key on one line.
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    private PluginResult2 pay(int n) throws Exception {
        return pay(n, "6.0");
    }

    /**
     * Each call builds a new host activity and order params and returns the n-th result the rule's
     * callback received. n counts across calls within a test, so the second pay in a test asks for
     * result 2.
     */
    private PluginResult2 pay(int n, String orderPrice) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        HashMap<String, Object> params = pay.order(host, "1000", "G-1");
        params.put("pay_from", EventReporter.PAY_FROM_DEFAULT);
        params.put("name", "60 gems");
        params.put("desc", "60 gems for 6 yuan");
        params.put("order.id", "P100001");
        params.put("order.price", orderPrice);
        ((PayProvider) PluginManager.getInstance(host).getInitializedPlugin("pay_alipay")).pay(params, pay.callback);
        return pay.result(n);
    }

    @Test
    public void signedOrderGoesToAlipayAndItsAnswerIsTheResult() throws Exception {
        KeyPair merchant = keys();
        AlipayConfig.PRIVATE_KEY[0] = base64(merchant.getPrivate().getEncoded());
        PayTask.merchantPublicKey = base64(merchant.getPublic().getEncoded());

        assertEquals(ResultStatus.CANCEL, pay(1).getStatus());
        // lastOrder is the order string PayTask was last handed, its fields written as key="value"
        // and joined by &.
        String order = PayTask.lastOrder;
        assertTrue(order, order.contains("out_trade_no=\"P100001\"&subject=\"60 gems\""));
        assertTrue(order, order.contains("total_fee=\"6.0\"&notify_url=\"" + pay.server.url() + "payCallback/aliPay\""));

        PayTask.payerConfirms = true;
        PluginResult2 paid = pay(2);
        assertEquals(ResultStatus.OK, paid.getStatus());
        // On success the message is the merchant's order id.
        assertEquals("P100001", paid.getMessage());
    }

    @Test
    public void noKeyOrAnotherKeyFails() throws Exception {
        PayTask.payerConfirms = true;
        PluginResult2 unsigned = pay(1);
        assertEquals(ResultStatus.ERROR, unsigned.getStatus());
        assertEquals("sign error", unsigned.getMessage());

        AlipayConfig.PRIVATE_KEY[0] = base64(keys().getPrivate().getEncoded());
        // Two separate keys() calls, so the public key cannot check a signature made with the
        // private one.
        PayTask.merchantPublicKey = base64(keys().getPublic().getEncoded());
        PluginResult2 refused = pay(2);
        assertEquals(ResultStatus.ERROR, refused.getStatus());
        assertEquals("resultStatus: 4000 or sign error", refused.getMessage());
    }

    @Test
    public void anOrderPriceThatIsNoNumberEndsThePayWithAnOrderError() throws Exception {
        // No key is set here, yet the result is the order error, not the sign error the keyless
        // pay gets, so the price check is reported first.
        PluginResult2 result = pay(1, "six");
        assertEquals(ResultStatus.ERROR, result.getStatus());
        assertEquals("order error", result.getMessage());
    }
}
