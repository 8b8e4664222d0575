/*
 * Checks the plugin registry under Robolectric, with PayRule supplying the app. A first
 * getInstance without a context must not break a later one with the app. Lookups by flag and by id
 * must hand back each plugin's own singleton, and the e-wallet plugin must come back initialized
 * so its strings resolve. An unregistered flag such as pay_cm is neither supported nor
 * activatable.
 */
package com.zalrivio.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrivio.android.ewallet.EWalletPlugin;
import com.zalrivio.android.wechath5.WechatPayPluginH5;
import com.zalrivio.lib.core.PayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    @Rule
    public final PayRule pay = new PayRule();

    @Test
    public void registryGivesEachPluginItsOwnSingletonInitialized() {
        // the pay frame's method sync asks first, without a context
        PluginManager.getInstance(null);
        // The same registry must still serve after the context-less call above; the initialized
        // lookup below needs pay.app.
        PluginManager manager = PluginManager.getInstance(pay.app);

        EWalletPlugin wallet = (EWalletPlugin) manager.getInitializedPlugin("pay_ewallet");
        assertSame(EWalletPlugin.getInstance(), wallet);
        assertEquals("服务器繁忙，请稍后再试", wallet.getString("server_busy"));
        assertSame(WechatPayPluginH5.getInstance(), manager.getPlugin("pay_wechat_h5").get());
        // findPlugin looks up by id rather than by flag: id 1001 must map to the WeChat H5
        // plugin's flag.
        assertEquals("pay_wechat_h5", manager.findPlugin("1001").flag);
        assertTrue(manager.isPluginSupported("pay_ewallet"));
        assertFalse(manager.isPluginSupported("pay_cm"));
        assertTrue(manager.activatePlugin("pay_wechat_h5"));
        assertFalse(manager.activatePlugin("pay_cm"));
    }
}
