package com.sydanex.weplay.store.model.chat;

/** One key of the emoji panel: the text it types. */
public class Emoji {
    private final String text;

    public Emoji(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
