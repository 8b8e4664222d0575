/*
 * A Robolectric test of phone SMS login starts a stub AccountServer through LingdoTests. It
 * requests a code for a fixed number, types back the code the stub issued, and taps login. It then
 * checks that MainActivity starts, that the stored token maps to a uid on AppServer, that
 * UserManager holds that uid, and that TIMManager ends up logged in as it. The stub is stopped in
 * finally.
 */
package com.talvetro.yogeng.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixlavik.lingdo.LingdoTests;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.MainActivity;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountServer;
import stubs.AppServer;

/** Job 6 (and 18): phone + SMS login gets the app's token and user, logs in to IM, opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {
    /**
     * The same number is used to request the code and to look it up on the stub.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void logsInWithTheSmsCode() throws Exception {
        AppServer server = AppServerSetup.server();
        AccountServer accounts = new AccountServer();
        try {
            // Logging out first ensures the later getLoginUser wait sees this login, not a user
            // left over from before.
            TIMManager.getInstance().logout(null);
            LingdoTests.start(accounts);
            PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_phone_num)).setText(PHONE);
            activity.findViewById(R.id.id_verify_code).performClick();
            // The stub issues a code only once the request has reached it.
            AppServerSetup.await(() -> accounts.code(PHONE) != null);
            ((EditText) activity.findViewById(R.id.et_code)).setText(accounts.code(PHONE));
            activity.findViewById(R.id.tv_login).performClick();

            Intent[] started = new Intent[1];
            AppServerSetup.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            // The token saved by login is resolved back to the uid the server assigned.
            String uid = server.uidOfToken(LoginPrefs.getToken());
            assertEquals(uid, UserManager.getUid());
            AppServerSetup.await(() -> uid.equals(TIMManager.getInstance().getLoginUser()));
        } finally {
            // Stopped even when an assertion fails, so the stub does not outlive the test.
            accounts.stop();
        }
    }
}
