/*
 * Extends PayRule to bring the pay SDK up the way a new process would. before clears
 * PaymentManager's static instance, creates a host activity, resets LingdoTests state, sets game
 * type 1 and calls HotfixDispatcher.initHotfix, recording the init result in heard next to
 * payCallback's results. Tests then open the charge page with gems() and payCallback, and call
 * payScreen to build the PaymentActivity the SDK asked the host to start. install adds a package
 * with one fixed signature to the shadow package manager.
 */
package com.miriren.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.ui.PaymentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * PayRule's pay server and settings, then the pay SDK started from a host activity after the
 * host's login, as a new process has it; records what the SDK's listeners hear.
 */
public class PayFrameRule extends PayRule {
    /**
     * Set in before; null until then.
     */
    public Activity host;
    /** what the SDK's listeners heard, oldest first */
    public final List<String> heard = new ArrayList<String>();
    /**
     * Each callback appends one tagged line to heard.
     */
    public final PayCallback payCallback = new PayCallback() {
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

    @Override
    protected void before() throws Throwable {
        // PayRule's server and settings must exist before the pay SDK is initialised below.
        super.before();
        Field manager = PaymentManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // Clearing the singleton gives each test a new PaymentManager, as in a new process.
        manager.set(null, null);
        host = Robolectric.setupActivity(Activity.class);
        // the pay frame takes game_type from the app's config: an online game's (1)
        SdkConfig.getInstance().put("game_type", null);
        // The order matters: reset first, then game type 1 on the login cache, then the SDK init.
        LingdoTests.reset();
        UnifyLoginCache.get(host).setGametype(1);
        // App id 10001 and its key, with user id u7 set before init.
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

    /** 60 gems at 6 yuan, order G-1. */
    public PayBean gems() {
        PayBean bean = new PayBean("G-1", "gem60", "60 gems", 6f, 1, "role 3", "http://game.example/cb");
        // productName is set again directly on the bean after construction.
        bean.productName = "60 gems";
        return bean;
    }

    public void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Gives the installed package one fixed signature.
        app.signatures = new Signature[] {new Signature("0123abcd")};
        shadowOf(host.getPackageManager()).installPackage(app);
    }

    /** The pay screen the SDK started from the host. */
    public ActivityController<PaymentActivity> payScreen() {
        // getNextStartedActivity removes the intent from the host's queue, so a second call
        // without a new start finds none.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the SDK's own intent.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }
}
