/*
 * Stand-in for the Tencent IM SDK's manager (imsdk, not served; IM is a sign-in service that is
 * not rebuilt): it keeps the logged-in identifier in memory. login succeeds once init has run and
 * an identifier and a user signature are given (6013 before init, 70001 without a signature);
 * results come on the main thread. It holds each user's conversations (see TIMConversation);
 * receive() stores the messages arriving for the logged-in user and delivers them to the message
 * listeners.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private boolean initialized;
    private String loginUser = "";
    private TIMUserStatusListener userStatusListener;
    private final Map<String, Map<String, TIMConversation>> conversations = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }

    public int init(Context context) {
        initialized = true;
        return 0;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public void login(int sdkAppId, final TIMUser user, String userSig, final TIMCallBack callback) {
        final int code;
        if (!initialized) {
            code = 6013;
        } else if (user.getIdentifier() == null || user.getIdentifier().isEmpty() || userSig == null || userSig.isEmpty()) {
            code = 70001;
        } else {
            code = 0;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                loginUser = user.getIdentifier();
                callback.onSuccess();
            } else {
                callback.onError(code, code == 6013 ? "sdk not initialized" : "userSig is empty");
            }
        });
    }

    public void logout(TIMCallBack callback) {
        loginUser = "";
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser, type, peer);
    }

    /** The logged-in user's conversations that hold messages. */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> own = conversations.get(loginUser);
        if (own != null) {
            for (TIMConversation conversation : own.values()) {
                if (!conversation.messages.isEmpty()) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = conversations.get(loginUser);
        return own != null && own.remove(type + "/" + peer) != null;
    }

    private TIMConversation conversationOf(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = conversations.get(user);
        if (own == null) {
            own = new LinkedHashMap<>();
            conversations.put(user, own);
        }
        TIMConversation conversation = own.get(type + "/" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(user, type, peer);
            own.put(type + "/" + peer, conversation);
        }
        return conversation;
    }

    /** The copy of a sent message for user, unread in its conversation with peer (seen at user's next login). */
    void store(String user, TIMConversationType type, String peer, TIMMessage msg) {
        TIMConversation conversation = conversationOf(user, type, peer);
        conversation.messages.add(msg.copyInto(conversation));
        conversation.unread++;
    }

    /** Messages arriving from the service for the logged-in user, each from its sender. */
    public void receive(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            TIMConversation conversation = conversationOf(loginUser, TIMConversationType.C2C, message.getSender());
            message.setConversation(conversation);
            message.setStatus(TIMMessageStatus.SendSucc);
            conversation.messages.add(message);
            conversation.unread++;
        }
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(messages);
        }
    }
}
