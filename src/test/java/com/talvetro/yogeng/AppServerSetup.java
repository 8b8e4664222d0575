package com.talvetro.yogeng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.gsd.talvetro.weplay.env.EnvManager;
import com.sydanex.weplay.store.http.api.JsonResponseListener;
import com.talvetro.yogeng.network.api.LingdoApi;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.login.LoginPrefs;

import org.json.JSONObject;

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

    /** Logs in as the app does after the SDK login (the player id idsId); returns the uid. */
    public static String login(String idsId) throws Exception {
        String[] reply = new String[1];
        LingdoApi.loginWithIdsid(idsId, new JsonResponseListener() {
            @Override
            public void onSuccess(String data) {
                reply[0] = data;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                reply[0] = "";
            }
        });
        await(() -> reply[0] != null);
        UserManager.getInstance().loadFromJson(reply[0]);
        LoginPrefs.saveToken(new JSONObject(reply[0]).getJSONObject("accessToken").getString("accessToken"));
        return UserManager.getUid();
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

    /** Lays a view out at phone size, so a list binds its rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
