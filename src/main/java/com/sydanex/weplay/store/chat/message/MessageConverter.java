package com.sydanex.weplay.store.chat.message;

import com.tencent.TIMMessage;

/** The chat message for a TIM message, by its first element; null for a kind the chat doesn't show. */
public class MessageConverter {
    public static BaseMessage fromTIMMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Custom:
                return new CustomChatItem(message);
            default:
                return null;
        }
    }
}
