/*
 * Drives the splash screen against stub servers. Each test builds SplashActivity and then reads
 * which activity it started, or which dialog it showed. The normal path should open MainActivity
 * with a ygid stored. A forced update should leave only the download link and no way into the app.
 * One test starts at AppStart.launch with a separate account server and checks that requesting a
 * verification code reaches that server.
 */
package com.talvetro.yogeng.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.AppStart;
import com.talvetro.yogeng.MainActivity;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.login.PhoneLoginActivity;
import com.talvetro.yogeng.videotest.login.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.AccountServer;
import stubs.AppServer;

/** Job 1: the splash checks the version, gets the permission, starts the SDK and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Robolectric application; started activities and granted permissions are read and set on
     * its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSetup.server();
        // The storage permission is granted before any splash is built, so the flow does not stop
        // at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Polls for the next activity the app starts. Each attempt runs 200 ms of main-looper time so
     * delayed splash work can fire, then pops the next started intent. It returns the first one
     * found.
     */
    private Intent next() throws InterruptedException {
        Intent[] started = new Intent[1];
        AppServerSetup.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            started[0] = shadowOf(app).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void opensTheMainPagerWithTheYgidSaved() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The ygid must be stored by the time MainActivity opens; an empty string counts as
        // missing.
        assertFalse(LoginPrefs.getYgid().isEmpty());
    }

    @Test
    public void theReadmesStartSignsInAtTheAccountStandIn() throws Exception {
        AccountServer accounts = new AccountServer();
        try {
            // launch receives the account server's URL, so the login screen built next sends its
            // code request there.
            AppStart.launch(accounts.url());
            PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800138005");
            login.findViewById(R.id.id_verify_code).performClick();
            // The code only exists on the account server once the verify-code click has reached
            // it.
            AppServerSetup.await(() -> accounts.code("13800138005") != null);
        } finally {
            // The account server is stopped even when the await fails.
            accounts.stop();
        }
    }

    @Test
    public void aForcedUpdateLeavesNoWayOn() throws Exception {
        // The first argument marks the update as forced; the message and download URL are read
        // back from the dialog and the started intent.
        server.publishUpdate(true, "新版本修复了问题", "http://update.example/yogeng.apk");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppServerSetup.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本修复了问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button must start an intent whose data is the download URL.
            assertEquals("http://update.example/yogeng.apk", next().getDataString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // After the negative button, three seconds of looper time must pass without any
            // activity starting, because a forced update leaves no way on.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // The update is withdrawn in finally so the shared server does not push this dialog
            // into later tests.
            server.withdrawUpdate();
        }
    }
}
