/*
 * Holds one ImConversation at a time for a chat screen, set up with the sender nickname and uid
 * given at construction. openConversation replaces the previous conversation's listener and
 * converts each incoming TIMMessage, sending custom items and ordinary messages to separate
 * callbacks. The remaining methods forward to the current ImConversation. close and fetchPrevious
 * dereference it directly, so openConversation must run first; the send methods and isConnected
 * accept having none open.
 */
package com.sydanex.weplay.store.ui.chat.conversation;

import android.support.annotation.Nullable;

import com.gsd.talvetro.weplay.callback.DataCallback;
import com.sydanex.weplay.store.im.ImConversation;
import com.sydanex.weplay.store.chat.message.BaseMessage;
import com.sydanex.weplay.store.chat.message.CustomChatItem;
import com.sydanex.weplay.store.chat.message.MessageConverter;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

public class ConversationWrapper {

    private static final String TAG = "b";
    private ImConversation imConversation;

    public ConversationWrapper(String nickname, String uid) {
        this.nickname = nickname;
        this.uid = uid;

    }

    private String nickname;
    private String uid;


    public interface ConversationCallback {
        void onMessageCount(int count);

        void onCustomMessage(CustomChatItem message);

        void onMessage(BaseMessage message);
    }


    public void openConversation(int chatType, String peerId, final ConversationCallback callback) {

        // Unhooks the previous conversation so it stops delivering to the old callback.
        release();
        // A chatType of 1 selects a one-to-one conversation; any other value selects a group.
        imConversation = new ImConversation(chatType == 1 ? TIMConversationType.C2C : TIMConversationType.Group,
                peerId);
        imConversation.setSenderInfo(nickname, uid);
        imConversation.setListener(new ImConversation.MessageListener() {
            @Override
            public void onNewMessage(TIMMessage msg) {
                if (msg != null) {
                    // Each incoming message is marked read on its own conversation before it is
                    // converted.
                    msg.getConversation().setReadMessage(msg);
                    BaseMessage mMessage = MessageConverter.fromTIMMessage(msg);
                    // Messages that convert to null are dropped without any callback.
                    if (mMessage != null) {
                        if (mMessage instanceof CustomChatItem) {
                            CustomChatItem customChatItem = (CustomChatItem) mMessage;
                            callback.onCustomMessage(customChatItem);

                        } else {


                            callback.onMessage(mMessage);
                        }
                    }
                } else {
                    // A null message is reported as a count of 0.
                    callback.onMessageCount(0);
                }
            }
        });

    }


    /** Stops the open conversation's listening (the screen is gone or another one opens). */
    public void release() {
        if (imConversation != null) {
            imConversation.setListener(null);
        }
    }

    public void close() {
        imConversation.markRead();
    }


    public void fetchPrevious(@Nullable final TIMMessage lastMsg, DataCallback callback) {

        imConversation.loadHistory(lastMsg, callback);

    }

    /**
     * Returns false when no conversation is open; otherwise it returns whatever isReachedEnd
     * reports.
     */
    public boolean isConnected() {
        if (imConversation == null) {
            return false;
        }
        return imConversation.isReachedEnd();
    }


    public void sendText(String text) {
        if (imConversation != null) {
            imConversation.sendText(text);
        }
    }

    public void sendCustomMessage(boolean isDoll, final String str) {
        if (imConversation != null) {
            // Forwards the flag and string to ImConversation.sendImage.
            imConversation.sendImage(isDoll, str);
        }
    }

    public void sendVoice(long len, final String path) {
        if (imConversation != null) {
            imConversation.sendVoice(len, path);
        }
    }


}
