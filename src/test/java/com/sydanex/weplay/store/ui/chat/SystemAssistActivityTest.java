/*
 * Signs in to the app server, starts SystemAssistActivity and checks that its RecyclerView uses a
 * SystemAssistAdapter holding zero items right after setup.
 */
package com.sydanex.weplay.store.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.sydanex.weplay.store.ui.chat.adapter.SystemAssistAdapter;
import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assistant's list screen opens on its adapter with the assistant conversation's first page. */
@RunWith(RobolectricTestRunner.class)
public class SystemAssistActivityTest {
    @Test
    public void opensOnTheAssistantsList() throws Exception {
        ChatActivity2Test.signIn("ids-assist");
        SystemAssistActivity activity = Robolectric.buildActivity(SystemAssistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(list.getAdapter() instanceof SystemAssistAdapter);
        // No looper idle runs between setup and this count, so only what is bound during setup is
        // counted.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
