/*
 * Opens ChatActivity2 with a chat id and title after signing in to the app server while IM is
 * logged out, so the IM login finishes only after the activity starts. The first test checks that
 * the presenter appears, that incoming and typed messages reach the ListView and the TIM
 * conversation, and that destroy posts a closing event. The second test checks that sending before
 * the presenter exists leaves the text in the field and sends nothing. signIn is also called from
 * other test classes that need a server session.
 */
package com.sydanex.weplay.store.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.gsd.talvetro.weplay.event.MessageEvent;
import com.sydanex.weplay.store.http.api.JsonResponseListener;
import com.sydanex.weplay.store.im.ImManager;
import com.sydanex.weplay.store.im.ImTest;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.network.api.LingdoApi;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The chat screen: opened before the IM login ends, it shows the history and sends text. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivity2Test {
    /** Logs in to the app server as idsId and keeps the session the way the login screen does. */
    public static void signIn(String idsId) throws Exception {
        // server() is called before the request is made, and its result is discarded.
        AppServerSetup.server();
        // A one-element array lets the anonymous listener store the response. null means no answer
        // yet, which await polls for.
        final String[] session = new String[1];
        LingdoApi.loginWithIdsid(idsId, new JsonResponseListener() {
            @Override
            public void onSuccess(String data) {
                session[0] = data;
            }

            @Override
            public void onError(int code, String message) {
                // Errors are stored too, so await still ends. Parsing "error ..." as JSON on the
                // next line then throws a JSONException, which fails the caller.
                session[0] = "error " + message;
            }
        });
        AppServerSetup.await(() -> session[0] != null);
        // The token sits at accessToken.accessToken in the response. The full response is also
        // loaded into UserManager.
        LoginPrefs.saveToken(new JSONObject(session[0]).getJSONObject("accessToken").getString("accessToken"));
        UserManager.getInstance().loadFromJson(session[0]);
    }

    @Test
    public void theChatWaitsForTheImLoginThenShowsHistoryAndSends() throws Exception {
        ImTest.Events events = new ImTest.Events();
        EventBus.getDefault().register(events);
        try {
            // Logging out with a null callback before signIn makes ImManager start logged out. The
            // assertion after signIn checks that signing in did not finish the IM login.
            TIMManager.getInstance().logout(null);
            signIn("ids-chat");
            assertTrue(!ImManager.getInstance().isLoggedIn());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity2.class).putExtra("chat_id", "chat_peer").putExtra("chat_title", "Peer");
            // setup runs create, start, resume and visible. The IM login completes within it, as
            // the following assertions show.
            ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class, intent).setup();
            ChatActivity2 activity = controller.get();
            // The IM login ended after the screen opened: its event set the chat up.
            assertTrue(ImManager.getInstance().isLoggedIn());
            assertTrue(activity.presenter != null);
            // After the login, the latest event must carry code 10.
            assertEquals(10, events.events.get(events.events.size() - 1).code);
            // An incoming text from the peer must appear as one list row after the looper runs.
            TIMManager.getInstance().receive(Collections.singletonList(ImTest.text("chat_peer", "hi")));
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(R.id.message_list_view);
            assertEquals(1, list.getAdapter().getCount());

            activity.mInputEditView.setText("hello");
            // Clicking send with text adds a second row and makes "hello" the last message of the
            // C2C conversation with chat_peer.
            activity.mBtnSend.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("hello", ((TIMTextElem) TIMManager.getInstance().getConversation(TIMConversationType.C2C, "chat_peer").getLastMsgs(1).get(0).getElement(0)).getText());

            // Destroying the activity must post an event with code 11 as the latest one.
            controller.destroy();
            MessageEvent closed = events.events.get(events.events.size() - 1);
            assertEquals(11, closed.code);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void textSentBeforeTheImLoginEndsStaysInTheFieldAndIsNotSent() throws Exception {
        TIMManager.getInstance().logout(null);
        signIn("ids-chat-early");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity2.class).putExtra("chat_id", "chat_early").putExtra("chat_title", "Early");
        // Unlike setup above, only create runs here, so the IM login has not finished yet.
        ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class, intent).create();
        ChatActivity2 activity = controller.get();
        assertTrue(activity.presenter == null); // the IM login is still pending
        activity.mInputEditView.setText("too soon");
        activity.mBtnSend.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // now the IM login ends and sets the chat up
        assertTrue(activity.presenter != null);
        // The early click neither cleared the field nor sent anything: the conversation has no
        // last message even after the presenter appeared.
        assertEquals("too soon", activity.mInputEditView.getText().toString());
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "chat_early").getLastMsgs(1).isEmpty());
        controller.destroy();
    }
}
