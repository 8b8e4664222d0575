package com.sydanex.weplay.store.chat.model;

/**
 * One row of the conversation list: the peer, its profile (nick name, face), the last message's
 * summary and time (ms), and the unread count. MessageManager writes it.
 */
public class ChatMessageInfo {
    public boolean isSelf;
    public String peer;
    public boolean isC2C;
    public String summary;
    public long time;
    public long unreadCount;
    public String nickName;
    public String faceUrl;
}
