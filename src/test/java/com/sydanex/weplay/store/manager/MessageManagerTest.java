/*
 * Builds three C2C conversations for mm_me by logging in as each sender in turn and sending one
 * text. It then logs in as mm_me and checks MessageManager's list: its order, the peer profile,
 * the summary and the unread total. It also checks how marking read, removal and a posted event
 * change that list. The list from getConversations is kept across the steps, and its size
 * assertions show that later calls change that same list object.
 */
package com.sydanex.weplay.store.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gsd.talvetro.weplay.event.MessageEvent;
import com.sydanex.weplay.store.chat.model.ChatMessageInfo;
import com.sydanex.weplay.store.im.ImConversation;
import com.sydanex.weplay.store.im.ImTest;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The conversation list: loaded from IM with the peers' profiles, sorted, read, removed. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    /**
     * Logging in as the sender and setting its nickname lets the recipient later see "nick " +
     * sender. The pause of more than a second keeps the sends apart in time for the ordering
     * checked below.
     */
    private static void send(String from, String to, String text) throws InterruptedException {
        ImTest.login(from);
        TIMFriendshipManager.getInstance().setNickName("nick " + from, null);
        new ImConversation(TIMConversationType.C2C, to).sendText(text);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
    }

    @Test
    public void conversationsLoadSortedWithProfilesAndAreReadAndRemoved() throws Exception {
        send("mm_a", "mm_me", "first");
        send("weplay_assistant", "mm_me", "notice");
        send("mm_b", "mm_me", "second");
        ImTest.login("mm_me");
        ImTest.Events events = new ImTest.Events();
        EventBus.getDefault().register(events);
        MessageManager manager = MessageManager.getInstance();
        try {
            manager.loadConversations();
            shadowOf(Looper.getMainLooper()).idle();
            List<ChatMessageInfo> list = manager.getConversations();
            // The expected order is weplay_assistant first, although it sent second, then mm_b,
            // which sent last, then mm_a, which sent first.
            assertEquals(3, list.size());
            assertEquals("weplay_assistant", list.get(0).peer);
            assertEquals("mm_b", list.get(1).peer);
            assertEquals("nick mm_b", list.get(1).nickName);
            assertEquals("second", list.get(1).summary);
            assertEquals("mm_a", list.get(2).peer);
            // One unread text from each of the three peers gives 3. The first event posted must
            // carry code 14.
            assertEquals(3, manager.getTotalUnreadCount());
            assertEquals(14, events.events.get(0).code);

            // After mm_b is marked read and mm_a is removed, the latest event must carry code 5
            // and value 1, the same as the unread messages left. The kept list shrinks to 2.
            manager.markAsRead("mm_b");
            manager.removeConversation("mm_a");
            MessageEvent unread = events.events.get(events.events.size() - 1);
            assertEquals(5, unread.code);
            assertEquals(1, unread.value);
            assertEquals(2, list.size());

            // Posting a MessageEvent with code 15 on the default bus must empty the manager's
            // list.
            MessageEvent logout = new MessageEvent(2);
            logout.code = 15;
            EventBus.getDefault().post(logout);
            assertEquals(0, list.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
