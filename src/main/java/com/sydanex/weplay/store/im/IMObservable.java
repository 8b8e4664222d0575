package com.sydanex.weplay.store.im;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.Observable;

/**
 * The app's feed of IM messages: every incoming TIM message, and each one the app sends, goes to
 * the observers (the conversation list, the open chat, the system message handler).
 */
public class IMObservable extends Observable {
    private static final IMObservable INSTANCE = new IMObservable();

    private IMObservable() {
        TIMManager.getInstance().addMessageListener(messages -> {
            for (TIMMessage message : messages) {
                notifyMessage(message);
            }
            return false;
        });
    }

    public static IMObservable getInstance() {
        return INSTANCE;
    }

    public void notifyMessage(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
