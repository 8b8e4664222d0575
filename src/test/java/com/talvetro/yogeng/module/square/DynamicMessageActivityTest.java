/*
 * Checks the square message list: a praise on the logged-in user's own dynamic shows the praiser's
 * name and the praise type text. Tapping the row opens DynamicDetailActivity. The dynamic passed
 * on is rebuilt from the intent's JSON extra to check its id and owner.
 */
package com.talvetro.yogeng.module.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.square.model.DynamicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicMessageActivityTest {
    @Test
    public void aPraiseOfMyDynamicIsListedAndATapOpensTheDynamic() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-messages");
        String dynamicId = server.addDynamic(me, "mine");
        // Another user praises my dynamic, which should produce one message for me.
        server.praiseDynamic(server.addUser("ids-fan", "Fan"), dynamicId);
        DynamicMessageActivity activity = Robolectric.buildActivity(DynamicMessageActivity.class).setup().get();
        assertEquals("广场动态", activity.getTitleBar().getTitle());
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // Rows arrive from the server asynchronously; layOut then creates the holders to read.
        AppServerSetup.await(() -> rows.getAdapter().getItemCount() > 0);
        AppServerSetup.layOut(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fan", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The type label is compared with the app's own string resource, so a change in wording
        // does not break the test.
        assertEquals(activity.getString(R.string.dynamic_message_praise), ((TextView) row.findViewById(R.id.tv_type)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds Gson JSON of a DynamicInfo, which is decoded here to check its id and
        // owner.
        DynamicInfo opened = new Gson().fromJson(next.getStringExtra("data"), DynamicInfo.class);
        assertEquals(dynamicId, opened.getDynamic().getDynamicId());
        assertEquals(me, opened.getUserInfo().getUid()); // the dynamic is mine, not the fan's
    }
}
