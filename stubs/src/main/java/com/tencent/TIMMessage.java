/* Stand-in for the Tencent IM SDK: a message, its elements, its sender and its conversation. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Here addElement() stores any element, null too, and always returns 0, where the IM SDK returns a
 * nonzero code for an element it refuses.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = TIMManager.getInstance().getLoginUser();
    private TIMConversation conversation;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    /** Who sent it, as the service stamps an incoming message. */
    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    /** The peer's copy of a sent message, in the peer's conversation. */
    TIMMessage copyInto(TIMConversation peerConversation) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.status = TIMMessageStatus.SendSucc;
        copy.offlinePushSettings = offlinePushSettings;
        copy.conversation = peerConversation;
        return copy;
    }
}
