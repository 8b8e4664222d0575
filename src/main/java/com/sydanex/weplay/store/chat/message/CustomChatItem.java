package com.sydanex.weplay.store.chat.message;

import android.content.Context;

import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.tencent.TIMMessage;

/** A custom (app-defined) TIM message. This version of the app shows no custom kind. */
public class CustomChatItem extends BaseMessage {
    public CustomChatItem(TIMMessage message) {
        this.message = message;
    }

    public boolean isSupported() {
        return false;
    }

    @Override
    public void showMessage(ChatArrayAdapter.ChatViewHolder holder, Context context) {
    }

    @Override
    public String getSummary() {
        return "";
    }
}
