package com.sydanex.weplay.store.chat.message;

import android.content.Context;

import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;

/** The "loading more" row at the top of the chat list while an older page loads. */
public class LoadMoreItem extends BaseMessage {
    @Override
    public void showMessage(ChatArrayAdapter.ChatViewHolder holder, Context context) {
    }

    @Override
    public String getSummary() {
        return "";
    }
}
