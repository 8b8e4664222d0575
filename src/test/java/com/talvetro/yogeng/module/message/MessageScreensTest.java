/*
 * Robolectric tests of the message centre's red dots and the new-praise list seed the stub
 * AppServer with a follow, a dynamic praise or a video praise for the signed-in user. Each test
 * opens a screen and waits for the red dot or list row to load asynchronously. Clicks then check
 * that the dot clears, which activity starts and what extra it carries.
 */
package com.talvetro.yogeng.module.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.personal.OtherCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/** Jobs 14 and 16: the message centre's red dots and entries, the new praise list. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Test
    public void aNewFanShowsADotThatTheFansEntryClears() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-centre-me");
        // Another user follows me, which counts as a new fan.
        server.follow(server.addUser("ids-centre-fan", "来访者"), me);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View dot = activity.findViewById(R.id.iv_fans_point);
        AppServerSetup.await(() -> dot.getVisibility() == View.VISIBLE);
        // Only the fans dot shows; the square dot stays GONE, since no dynamic was praised.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_square_point).getVisibility());

        activity.findViewById(R.id.layout_fans).performClick();

        // Checked without waiting, so the click must hide the dot at once.
        assertEquals(View.GONE, dot.getVisibility());
        Intent fans = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFansActivity.class.getName(), fans.getComponent().getClassName());
    }

    @Test
    public void aPraiseOfMyDynamicShowsTheSquareDot() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-square-me");
        server.praiseDynamic(server.addUser("ids-square-fan", "赞动态者"), server.addDynamic(me, "我的动态"));
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View dot = activity.findViewById(R.id.iv_square_point);
        AppServerSetup.await(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPraiseIsListedAndItsNameOpensThePraisersProfile() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-praise-me");
        String fan = server.addUser("ids-praise-fan", "点赞者");
        server.praise(fan, server.addVideo(me, "我的视频", null));
        NewPraiseActivity activity = Robolectric.buildActivity(NewPraiseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits for the laid-out child too, so getChildAt(0) returns the row.
        AppServerSetup.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("点赞者", name.getText().toString());

        name.performClick();

        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens on the praiser's uid.
        assertEquals(fan, profile.getStringExtra("extra_uid"));
    }
}
