/*
 * Logs in, receives a text from cmv_peer and loads MessageManager's conversations. It then hosts a
 * ChatMessageView in an activity and finds that peer's row. A click on the row must start
 * ChatActivity2 with the peer as chat_id. A long click shows a popup, and clicking its content
 * view must remove the conversation from both MessageManager and TIMManager.
 */
package com.sydanex.weplay.store.ui.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydanex.weplay.store.im.ImTest;
import com.sydanex.weplay.store.manager.MessageManager;
import com.sydanex.weplay.store.ui.chat.ChatActivity2;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The conversation list: a tap opens the chat, a long press deletes the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageViewTest {
    @Test
    public void aTapOpensTheChatAndALongPressDeletes() {
        ImTest.login("cmv_me");
        TIMManager.getInstance().receive(Collections.singletonList(ImTest.text("cmv_peer", "hi")));
        MessageManager.getInstance().loadConversations();
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageView view = new ChatMessageView(activity);
        activity.setContentView(view);
        // refresh, then measure and layout at 720×1280, make the RecyclerView bind and place rows.
        // findViewByPosition returns null for a row that was not laid out.
        view.refresh();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        // indexOf matches by equals against the view's list. A result of -1 would make the next
        // line return null and the click throw.
        int row = view.getMessageList().indexOf(MessageManager.getInstance().getConversations().stream().filter(i -> "cmv_peer".equals(i.peer)).findFirst().get());
        View item = view.messageView.getLayoutManager().findViewByPosition(row);

        item.performClick();
        // getNextStartedActivity returns the intent that the row click passed to startActivity.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("cmv_peer", started.getStringExtra("chat_id"));

        item.performLongClick();
        // The popup's whole content view is clicked as the delete action.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertTrue(MessageManager.getInstance().getConversations().stream().noneMatch(i -> "cmv_peer".equals(i.peer)));
        // The check requires both a C2C type and a matching peer, so another conversation type
        // with the same peer would not fail it.
        assertTrue(TIMManager.getInstance().getConversionList().stream().noneMatch(c -> "cmv_peer".equals(c.getPeer()) && c.getType() == TIMConversationType.C2C));
    }
}
