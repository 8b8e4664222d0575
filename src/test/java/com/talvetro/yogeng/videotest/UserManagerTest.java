/*
 * Logs in through the AppServer, then checks the session before and after logout. It reads the
 * user back from file and asks isCurrentUser and getUidInt. It also calls requireLogin, which
 * returns true and starts nothing while logged in, but returns false and opens PhoneLoginActivity
 * once logged out.
 */
package com.talvetro.yogeng.videotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.module.login.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the session store keeps the logged-in user in the private file "user" until logout. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void theSessionIsStoredAndLogoutSendsTheNextCallerToTheLogin() throws Exception {
        AppServerSetup.server();
        String uid = AppServerSetup.login("ids-session");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(uid, UserManager.getInstance().readUserFromFile().userInfo.getUid());
        assertTrue(UserManager.isCurrentUser(uid));
        // getUidInt must give the same uid as an int, which needs the server's uid to be a decimal
        // string.
        assertEquals(Integer.parseInt(uid), UserManager.getUidInt());
        assertTrue(UserManager.requireLogin(activity));
        // No activity was started by the check, so a logged-in caller stays where it is.
        assertNull(shadowOf(activity).getNextStartedActivity());

        UserManager.getInstance().logout();

        assertNull(UserManager.getInstance().readUserFromFile());
        assertFalse(UserManager.isCurrentUser(uid));
        assertFalse(UserManager.requireLogin(activity));
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
