/*
 * Covers several personal screens against the shared stub server. Each test seeds users, dynamics
 * or follows on the server, then logs in through AppServerSetup.login. It then builds the screen
 * and polls with await until the server's reply has reached the views or the server state has
 * changed. The screens covered are the other-user profile and follow, a double-tapped follow, the
 * fans list, logout with its IM sign-out, and the agreement page.
 */
package com.talvetro.yogeng.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydanex.weplay.store.im.ImTest;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.login.PhoneLoginActivity;
import com.talvetro.yogeng.module.square.DynamicListFragment;
import com.talvetro.yogeng.module.square.model.DynamicInfo;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.tencent.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppServer;

/** Jobs 10, 11, 12 and 7: another user's profile and follow, the fans list, logout, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Test
    public void anotherUsersProfileIsShownAndFollowed() throws Exception {
        // The other user and the two dynamics are added before login and before the activity is
        // built, so the first load already sees them.
        AppServer server = AppServerSetup.server();
        String other = server.addUser("ids-profile-other", "别人");
        server.addDynamic(other, "旧的");
        String newest = server.addDynamic(other, "新的");
        String me = AppServerSetup.login("ids-profile-me");
        // extra_uid selects whose profile the screen loads.
        Intent intent = new Intent().putExtra("extra_uid", other);
        OtherCenterActivity activity = Robolectric.buildActivity(OtherCenterActivity.class, intent).setup().get();
        // The name is awaited first, as a sign that the profile reply has arrived.
        AppServerSetup.await(() -> "别人".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        BaseQuickAdapter<?, ?>[] dynamics = new BaseQuickAdapter<?, ?>[1]; // the dynamics tab: both, newest first
        AppServerSetup.await(() -> {
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                // Every attached fragment is scanned, and only a DynamicListFragment with a view
                // replaces the held adapter. Other tabs keep the previous value, so one found
                // adapter survives later iterations.
                dynamics[0] = tab instanceof DynamicListFragment && tab.getView() != null ? (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.recyclerview)).getAdapter() : dynamics[0];
            }
            return dynamics[0] != null && dynamics[0].getData().size() == 2;
        });
        // The dynamic added last comes first, which shows newest-first order.
        assertEquals(newest, ((DynamicInfo) dynamics[0].getData().get(0)).getDynamic().getDynamicId());
        // The first tab's title carries the dynamic count, with two spaces before the number: two
        // dynamics give "动态  2".
        assertEquals("动态  2", ((com.flyco.tablayout.SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getTitleView(0).getText().toString());

        activity.findViewById(R.id.iv_follow).performClick();

        // The follow must reach the server, and afterwards the follow icon must be in its selected
        // state.
        AppServerSetup.await(() -> server.getUser(me).follows.contains(other));
        assertTrue(activity.findViewById(R.id.iv_follow).isSelected());
    }

    @Test
    public void followTappedTwiceBeforeTheReplyLeavesMyCachedFollowCountWhereItWas() throws Exception {
        AppServer server = AppServerSetup.server();
        String other = server.addUser("ids-twice-other", "别人");
        // The same user is seeded as following a third user, so the logged-in user's cached follow
        // count starts at 1.
        server.follow(server.addUser("ids-twice-me", "我"), server.addUser("ids-twice-third", "第三"));
        AppServerSetup.login("ids-twice-me"); // I follow one user
        OtherCenterActivity activity = Robolectric.buildActivity(OtherCenterActivity.class, new Intent().putExtra("extra_uid", other)).setup().get();
        AppServerSetup.await(() -> "别人".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        ImTest.Events events = new ImTest.Events(); // a follow count change is event (2, 9)
        EventBus.getDefault().register(events);
        try {
            activity.findViewById(R.id.iv_follow).performClick();
            activity.findViewById(R.id.iv_follow).performClick();
            // Both taps are sent before either reply is handled. The wait lasts until two
            // follow-count events have been posted, one per tap.
            AppServerSetup.await(() -> events.events.stream().filter(e -> e.type == 2 && e.code == 9).count() == 2);
        } finally {
            // Unregistered in finally so the collector does not receive events from later tests.
            EventBus.getDefault().unregister(events);
        }
        // After a follow and an unfollow the cached count must be back at "1" and must not drift
        // to 0 or 2.
        assertEquals("1", UserManager.getCurrentUserInfo().getFollows());
    }

    @Test
    public void theFansListShowsEachFanWithTheRelation() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-fans-me");
        String fan = server.addUser("ids-fans-fan", "粉丝甲");
        server.follow(fan, me);
        // extra_type 0 with an empty uid opens the logged-in user's fans list, titled "我的粉丝".
        Intent intent = new Intent().putExtra("extra_type", 0).putExtra("extra_uid", "");
        FansFollowListActivity activity = Robolectric.buildActivity(FansFollowListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        AppServerSetup.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("我的粉丝", activity.getTitleBar().getTitle());
        RelationButton relation = list.getChildAt(0).findViewById(R.id.tv_relation);
        assertEquals("关注", relation.getText().toString());
    }

    @Test
    public void logoutClearsTheSessionLeavesImAndOpensTheLogin() throws Exception {
        AppServerSetup.server();
        // IM is logged out first so the following await proves this login, not an earlier test's,
        // signed IM in.
        TIMManager.getInstance().logout(null);
        String a = AppServerSetup.login("ids-logout");
        AppServerSetup.await(() -> a.equals(TIMManager.getInstance().getLoginUser()));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.id_logout).performClick();
        // Logout asks for confirmation; only the positive button carries it out, and idling the
        // looper runs the resulting work.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Logout empties the token and the uid, starts the login screen marked as coming from
        // logout, and deletes the stored "user" file.
        assertEquals("", LoginPrefs.getToken());
        assertEquals("", UserManager.getUid());
        Intent login = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_from_logout", false));
        assertFalse(activity.getFileStreamPath("user").exists());
        // The next user's login logs IM in as that user.
        String b = AppServerSetup.login("ids-logout-next");
        // The next login must switch IM to the new user, which shows the previous IM session was
        // left.
        AppServerSetup.await(() -> b.equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void theAgreementShowsTheServersText() throws Exception {
        AppServerSetup.server();
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();

        // The page is filled through loadDataWithBaseURL rather than a URL load, so it is that
        // call's data that is checked for the agreement text.
        AppServerSetup.await(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("用户协议"));
    }
}
