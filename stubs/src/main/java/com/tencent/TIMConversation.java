/*
 * Stand-in for the Tencent IM SDK: one conversation of a user with a peer, kept in memory by
 * TIMManager. A sent C2C message is stored here and its copy in the peer's conversation with the
 * sender (unread there); results come on the main thread.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        msg.setConversation(this);
        msg.setSender(owner);
        Handler main = new Handler(Looper.getMainLooper());
        if (owner.isEmpty() || !owner.equals(TIMManager.getInstance().getLoginUser())) {
            msg.setStatus(TIMMessageStatus.SendFail);
            main.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        if (msg.getElementCount() == 0) {
            msg.setStatus(TIMMessageStatus.SendFail);
            main.post(() -> callback.onError(6017, "empty message"));
            return;
        }
        msg.setStatus(TIMMessageStatus.SendSucc);
        messages.add(msg);
        if (type == TIMConversationType.C2C && !peer.equals(owner)) {
            TIMManager.getInstance().store(peer, type, owner, msg);
        }
        main.post(() -> callback.onSuccess(msg));
    }

    public void setReadMessage() {
        unread = 0;
    }

    public void setReadMessage(TIMMessage msg) {
        unread = 0;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** Up to count messages older than last (all when last is null), the newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        int end = last == null ? messages.size() : messages.indexOf(last);
        final List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(page));
    }

    /** The last count messages, the newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> last = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && last.size() < count; i--) {
            last.add(messages.get(i));
        }
        return last;
    }
}
