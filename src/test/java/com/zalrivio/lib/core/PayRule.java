/*
 * Gives each Robolectric pay test freshly built SDK singletons, a running PayServer, and a
 * callback that collects results. It also provides helpers to build order params and to wait on
 * the main looper. before clears singleton instance fields by reflection, starts the server with
 * app 10001, points ServerConfig.baseUrl at it, fills SdkConfig and installs a new
 * BasicConfigStore, while after stops the server. Tests build params with order, pay through a
 * plugin with callback, and read outcomes with result(n) or await.
 */
package com.zalrivio.lib.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zalrivio.android.ewallet.EWalletPlugin;
import com.zalrivio.android.wechat.WeChatPlugin;
import com.zalrivio.android.wechath5.WechatPayPluginH5;
import com.zalrivio.lib.config.ServerConfig;
import com.zalrivio.lib.count.CountStore;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.BasicConfigStore;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.PayServer;

/**
 * Starts the pay server stand-in (app 10001), points ServerConfig.baseUrl at it and gives every
 * test the pay SDK as a new process has it, with the host's settings put in.
 */
public class PayRule extends ExternalResource {
    /**
     * Replaced in before, so each test gets its own server.
     */
    public PayServer server;
    public Application app;
    /** what the pay callbacks received, oldest first */
    public final List<PluginResult2> results = new ArrayList<PluginResult2>();
    /**
     * Appends each result in arrival order, and result(n) and await read the list.
     */
    public final PluginCallback callback = new PluginCallback() {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            results.add(result);
        }
    };

    @Override
    protected void before() throws Throwable {
        // Setting each class's static instance field to null makes the next getInstance build a
        // new object, so no state carries over between tests. Each listed class must declare a
        // field named instance, or getDeclaredField throws.
        for (Class<?> c : new Class<?>[] {SdkConfig.class, PluginManager.class, CountStore.class,
                EWalletPlugin.class, WechatPayPluginH5.class, WeChatPlugin.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // BasicConfigStore's no-argument constructor is not public, so it is opened by reflection.
        Constructor<BasicConfigStore> store = BasicConfigStore.class.getDeclaredConstructor();
        store.setAccessible(true);
        server = new PayServer();
        server.addApp("10001", "key-10001");
        // baseUrl is static and set before any plugin exists, so the SDK's requests in the test go
        // to this server.
        ServerConfig.baseUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        // This is the first getInstance after the reset, so it builds the config with the
        // application context.
        SdkConfig config = SdkConfig.getInstance(app);
        config.put("appId", "10001");
        config.put("appKey", "key-10001");
        config.put("uid", "u7");
        config.put("channel_id", "official");
        config.put("game_type", "1");
        Field stored = BasicConfigStore.class.getDeclaredField("instance");
        stored.setAccessible(true);
        // The new store replaces whatever instance an earlier test left.
        stored.set(null, store.newInstance());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The pay frame's params for 60 gems at 6 yuan, paid from host by the method. */
    public HashMap<String, Object> order(Activity host, String methodId, String outOrderNo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", host);
        params.put("id", "gem60");
        params.put("methodid", methodId);
        params.put("productName", "60 gems");
        params.put("productId", "gem60");
        params.put("price", 6f);
        params.put("quantity", 1);
        params.put("type", 1);
        params.put("outOrderNo", outOrderNo);
        return params;
    }

    /** Runs the main looper until done, for up to 10 s. */
    public void await(Callable<Boolean> done) throws Exception {
        // The deadline is 10 s of wall-clock time. Each pass sleeps 10 ms to let background
        // threads run, then runs the queued main-looper tasks.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // The condition is tested before the deadline, so one already true returns without
            // sleeping.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the n-th pay result (1-based). */
    public PluginResult2 result(final int n) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() >= n;
            }
        });
        // n is 1-based: result(1) returns results.get(0).
        return results.get(n - 1);
    }
}
