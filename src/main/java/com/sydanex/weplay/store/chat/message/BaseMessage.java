package com.sydanex.weplay.store.chat.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.gsd.talvetro.weplay.util.DateUtils;
import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * A chat message as the chat list shows it: the TIM message, the side of its bubble (own messages
 * on the right), its send state, and its time when it is the first or comes over 5 minutes after
 * the previous one.
 */
public abstract class BaseMessage {
    private static final long TIME_GAP = 5 * 60;
    protected TIMMessage message;
    private TIMMessage previousMessage;

    public abstract void showMessage(ChatArrayAdapter.ChatViewHolder holder, Context context);

    public abstract String getSummary();

    /** The time of the message, in ms. */
    public long getTime() {
        return message.timestamp() * 1000;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public TIMMessage getTimMessage() {
        return message;
    }

    public void setPreviousMessage(TIMMessage previous) {
        previousMessage = previous;
    }

    /** Shows the panel of the bubble (centre for a card, right for own, else left) and the time. */
    public void prepareBubble(boolean center, ChatArrayAdapter.ChatViewHolder holder) {
        holder.centerContainer.setVisibility(center ? View.VISIBLE : View.GONE);
        holder.rightPanel.setVisibility(!center && isSelf() ? View.VISIBLE : View.GONE);
        holder.leftPanel.setVisibility(!center && !isSelf() ? View.VISIBLE : View.GONE);
        boolean showTime = previousMessage == null || message.timestamp() - previousMessage.timestamp() > TIME_GAP;
        holder.systemMessage.setVisibility(showTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(DateUtils.formatTime(getTime()));
    }

    /** The emptied bubble to fill. */
    public RelativeLayout getBubbleView(boolean center, ChatArrayAdapter.ChatViewHolder holder) {
        RelativeLayout bubble = center ? holder.centerContainer : isSelf() ? holder.rightMessage : holder.leftMessage;
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        return bubble;
    }

    /** The send state of an own message: a spinner while sending, a mark when it failed. */
    public void showStatus(ChatArrayAdapter.ChatViewHolder holder) {
        TIMMessageStatus status = message.status();
        holder.sendingProgress.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        holder.sendError.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }
}
