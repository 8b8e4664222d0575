package com.talvetro.yogeng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gsd.talvetro.weplay.env.EnvManager;

import java.util.function.BooleanSupplier;

import stubs.AppServer;

/**
 * The app server stand-in the tests share: the app's API classes keep the base URL they first
 * read, so one server serves the whole run, and each test signs up users of its own.
 */
public final class AppServerSetup {
    private static AppServer server;

    private AppServerSetup() {
    }

    public static synchronized AppServer server() throws Exception {
        if (server == null) {
            server = new AppServer();
        }
        EnvManager.getInstance().setBaseUrl(server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean met = condition.getAsBoolean();
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }
}
