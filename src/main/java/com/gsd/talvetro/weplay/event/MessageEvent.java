package com.gsd.talvetro.weplay.event;

/**
 * The app's EventBus event: a category ({@code type}), a sub-code within it ({@code code}), and
 * what it carries.
 */
public class MessageEvent {
    public int type;
    public int code;
    public Object data;
    public long value;
    public String chatId;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }
}
