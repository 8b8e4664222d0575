/*
 * Checks that a user who follows the logged-in user appears in the new fans list and that tapping
 * the row's relation button follows them back. The stub server supplies the data.
 * AppServerSetup.await polls until the list has loaded and later until the server has recorded the
 * follow.
 */
package com.talvetro.yogeng.module.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.message.adapter.NewFansAdapter;
import com.talvetro.yogeng.module.message.model.NewFans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/** Job 15: the new fans list; its relation button follows the fan back. */
@RunWith(RobolectricTestRunner.class)
public class NewFansActivityTest {

    @Test
    public void aNewFanIsListedAndFollowedBack() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-newfans-me");
        String fan = server.addUser("ids-newfans-fan", "新粉丝");
        // The follow goes from fan to me, so the list built for the logged-in user should hold
        // exactly this one fan.
        server.follow(fan, me);
        NewFansActivity activity = Robolectric.buildActivity(NewFansActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Both counts are awaited: the adapter can hold the item before the RecyclerView has laid
        // out a child row to read.
        AppServerSetup.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("新粉丝", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.tv_relation).performClick();

        AppServerSetup.await(() -> server.getUser(me).follows.contains(fan));
        // Besides the server-side follow, the adapter's own item must now carry relation "1",
        // which RelationButton shows as mutual follow.
        assertEquals("1", ((NewFans) ((NewFansAdapter) list.getAdapter()).getItem(0)).getRelation());
    }
}
