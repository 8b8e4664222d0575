/*
 * Exercises the IM layer through the TIM SDK classes. ImManager.init logs in from a parameter map
 * and reports to a LoginCallback. ImConversation sends text, notifies a listener and loads
 * history, and ImMessageHandler turns certain text messages into EventBus posts. The static
 * helpers login, params, text and idle, and the Events subscriber, are also called from other test
 * classes, so changing their signatures affects those classes too. Callbacks are queued on the
 * main looper, so each step runs idle before it asserts.
 */
package com.sydanex.weplay.store.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gsd.talvetro.weplay.callback.DataCallback;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** IM login, profile, a conversation's I/O and the system messages, against the TIM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
    /**
     * Holds whatever the callbacks report, in arrival order: "ok" strings, boxed error codes or
     * history messages, so one list can check several calls in sequence.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Runs the tasks queued on the main looper, so callbacks posted by the IM calls have run
     * before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds "ok" on success and the boxed error code on failure, so the position in results shows
     * which init call produced which outcome.
     */
    private ImManager.LoginCallback callback() {
        return new ImManager.LoginCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(int code) {
                results.add(code);
            }
        };
    }

    /**
     * Builds the map that init reads. sdkAppId fills both appidAt3rd and sdkAppId, and accountType
     * is fixed. Each call returns a new map.
     */
    static Map<String, String> params(String identifier, String sdkAppId, String userSig) {
        Map<String, String> params = new HashMap<>();
        params.put("accountType", "36862");
        params.put("appidAt3rd", sdkAppId);
        params.put("identifier", identifier);
        params.put("sdkAppId", sdkAppId);
        params.put("userSig", userSig);
        return params;
    }

    /** Logs in to IM as the user (job 1). */
    public static void login(String identifier) {
        // No callback is passed, so callers see the outcome only through ImManager state. The
        // signature is "sig-" plus the identifier, e.g. sig-im_user3.
        ImManager.getInstance().init(null, params(identifier, "1400000001", "sig-" + identifier), null);
        idle();
    }

    @Test
    public void initLogsInAndUpdatesTheProfile() {
        ImManager.getInstance().init(null, params("im_user1", "1400000001", "sig"), callback());
        idle();
        assertEquals(Collections.singletonList("ok"), results);
        assertTrue(ImManager.getInstance().isLoggedIn());

        // The profile update is checked by reading the profile back through TIMFriendshipManager,
        // whose callback also runs only on idle.
        ImManager.getInstance().updateProfile("Nick", "http://img.example/a.png");
        final List<TIMUserProfile> profiles = new ArrayList<>();
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList("im_user1"), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> value) {
                profiles.addAll(value);
            }
        });
        idle();
        assertEquals("Nick", profiles.get(0).getNickName());
        assertEquals("http://img.example/a.png", profiles.get(0).getFaceUrl());
    }

    @Test
    public void aBadSdkAppIdOrNoSignatureIsAnError() {
        // Both inits are queued before one idle. The non-numeric sdkAppId must report -1 first,
        // and the empty signature must report 70001 second.
        ImManager.getInstance().init(null, params("im_user2", "not-a-number", "sig"), callback());
        ImManager.getInstance().init(null, params("im_user2", "1400000001", ""), callback());
        idle();
        assertEquals(-1, results.get(0));
        assertEquals(70001, results.get(1));
    }

    @Test
    public void aSentTextIsObservedKeptAndDeliveredToThePeer() {
        login("im_user3");
        final List<TIMMessage> seen = new ArrayList<>();
        ImConversation conversation = new ImConversation(TIMConversationType.C2C, "im_peer3");
        conversation.setSenderInfo("Me", "im_user3");
        // For a single sendText the listener is expected to receive two calls: first the message
        // itself, then null.
        conversation.setListener(seen::add);

        conversation.sendText("hello");
        idle();
        assertEquals(2, seen.size());
        assertEquals("hello", ((TIMTextElem) seen.get(0).getElement(0)).getText());
        // The offline push description is the sender name set above, a colon, then the text: "Me"
        // + ":" + "hello".
        assertEquals("Me:hello", seen.get(0).getOfflinePushSettings().getDescr());
        assertNull(seen.get(1));

        // History loaded from a null start must be exactly the one sent message, and the
        // conversation must then report that it reached the end.
        conversation.loadHistory(null, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                results.addAll((List<?>) data);
            }
        });
        idle();
        assertEquals(Collections.singletonList(seen.get(0)), results);
        assertTrue(conversation.isReachedEnd());

        // With the listener cleared, a further send adds nothing to seen. The message still goes
        // out, which the peer's unread count of 2 confirms below.
        conversation.setListener(null);
        conversation.sendText("after close");
        idle();
        assertEquals(2, seen.size());

        // Logging in as the peer switches the current user. Its C2C conversation with im_user3
        // must hold both texts as unread.
        login("im_peer3");
        assertEquals(2, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_user3").getUnreadMessageNum());
    }

    /**
     * An EventBus subscriber that other test classes also use. It keeps every MessageEvent in post
     * order, so callers read the last element to get the latest event.
     */
    public static class Events {
        public final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aStyleOneSystemMessagePostsItsData() {
        login("im_user4");
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The return value is discarded; the call only makes sure the handler exists before
        // messages arrive. Of the three messages, only the style 1 text from weplay_admin may post
        // its data.
        ImMessageHandler.getInstance();
        try {
            TIMManager.getInstance().receive(Collections.singletonList(text("weplay_admin", "{\"style\":1,\"data\":\"gift\"}")));
            TIMManager.getInstance().receive(Collections.singletonList(text("someone", "{\"style\":1,\"data\":\"no\"}")));
            TIMManager.getInstance().receive(Collections.singletonList(text("weplay_admin", "{\"style\":2,\"data\":\"no\"}")));
        } finally {
            // Unregistering in finally keeps the default bus from holding this subscriber after
            // the test, even when receive throws.
            EventBus.getDefault().unregister(events);
        }
        // No idle runs before this check, so the event must be posted during receive itself.
        assertEquals(1, events.events.size());
        assertEquals("gift", events.events.get(0).data);
    }

    /**
     * Builds a message with one text element and the given sender. Several test classes pass its
     * result to receive to simulate incoming messages.
     */
    public static TIMMessage text(String sender, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        message.setSender(sender);
        return message;
    }
}
