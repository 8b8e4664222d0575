/*
 * Keeps one chat's message list and fills it through a ConversationWrapper created with the
 * current user's nickname and uid. loadLatest opens the conversation, so live messages are
 * appended to the end of the list. It then requests earlier history, whose converted items are
 * inserted at the front. Each step reports through MessageCallback. detachListener drops the
 * callback and stops live listening. getMessages returns the presenter's own list, so callers see
 * later additions.
 */
package com.sydanex.weplay.store.ui.chat.conversation;

import android.support.annotation.Nullable;

import com.gsd.talvetro.weplay.callback.DataCallback;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.talvetro.yogeng.videotest.UserManager;
import com.sydanex.weplay.store.manager.MessageManager;
import com.sydanex.weplay.store.chat.message.BaseMessage;
import com.sydanex.weplay.store.chat.message.CustomChatItem;
import com.sydanex.weplay.store.chat.message.MessageConverter;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagePresenter {


    private Object owner;

    private int chatType;
    private String peerId;
    private ConversationWrapper conversation;
    private List<BaseMessage> messages;

    private MessageCallback listener;


    public interface MessageCallback {
        void onNewMessageCount(int count);

        void onNewMessage(BaseMessage message);
    }


    public ChatMessagePresenter(Object owner, int chatType, String peerId, MessageCallback listener) {
        this.owner = owner;
        this.chatType = chatType;
        this.peerId = peerId;

        this.listener = listener;

        conversation = new ConversationWrapper(UserManager.getCurrentUserInfo().getNickname(),
                UserManager.getCurrentUserInfo().getUid());


        messages = new ArrayList<>();

    }


    public ConversationWrapper getConversation() {
        return conversation;
    }


    public void loadHistory(final DataCallback callback) {
        // The callback gets onSuccess(null) for any peer right after loadLatest returns. Messages
        // themselves arrive through MessageCallback.
        loadLatest();

        if (MessageManager.assistantId.equals(peerId)) {
            callback.onSuccess(null);
            return;

        }

        callback.onSuccess(null);

    }

    public void loadLatest() {
        // Live messages are appended at the end. Custom items are ignored here.
        conversation.openConversation(chatType, peerId, new ConversationWrapper.ConversationCallback() {
            @Override
            public void onMessage(BaseMessage message) {
                messages.add(message);
                if (listener != null) {
                    listener.onNewMessage(message);
                }
            }

            @Override
            public void onMessageCount(int count) {
                if (listener != null) {
                    listener.onNewMessageCount(count);
                }
            }

            @Override
            public void onCustomMessage(CustomChatItem item) {

            }
        });

        // A null anchor requests the first page of history.
        loadMessagesBefore(null);
    }


    public void loadMessagesBefore(@Nullable TIMMessage last) {
        // The peer is marked read and the conversation marked read before fetching. That
        // dereferences the open conversation, so openConversation must have run first.
        MessageManager.getInstance().markAsRead(peerId);
        conversation.close();
        conversation.fetchPrevious(last, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
              // The fetch result is cast to a list of TIMMessage, so history data must have that
              // type.
              ChatMessagePresenter.this.appendMessages((List<TIMMessage>) data);
            }

            @Override
            public void onFailure(String err) {
                LogUtils.debug("chat", "fetchPrevious failed: " + err);
                if (listener != null) {
                    // A failed fetch is reported as a count of 0.
                    listener.onNewMessageCount(0);
                }
            }
        });
    }

    public void appendMessages(List<TIMMessage> messages) {
        if (messages != null) {
            LogUtils.debug("chat", "拉去了多少条消息" + messages.size());
        }


        int newMsg = 0;
        // Items that convert to null, carry HasDeleted status, or are unsupported custom items are
        // skipped and not counted.
        for (int i = 0; messages != null && i < messages.size(); i++) {
            BaseMessage mMessage = MessageConverter.fromTIMMessage(messages.get(i));


            if (mMessage != null && messages.get(i).status() != TIMMessageStatus.HasDeleted) {

                if (mMessage instanceof CustomChatItem) {
                    if (((CustomChatItem) mMessage).isSupported()) {
                        LogUtils.debug("chat", "是自定义消息");
                    } else {
                        continue;
                    }
                }

                newMsg++;

                if (i != messages.size() - 1) {
                    mMessage.setPreviousMessage(messages.get(i + 1));
                    // Each kept item goes to index 0, so the batch ends up reversed ahead of any
                    // messages already held; a batch [a, b, c] onto [x] gives [c, b, a, x]. The
                    // previous message is the raw next batch element, even if that element is
                    // later skipped.
                    this.messages.add(0, mMessage);
                } else {
                    // The final element of a batch has no following element to link to.
                    mMessage.setPreviousMessage(null);
                    this.messages.add(0, mMessage);
                }


            } else {
                LogUtils.debug("chat", "" + "" +
                        "mMessage == null" + (mMessage == null) + "messages.get(i).status() == TIMMessageStatus.HasDeleted" + (messages.get(i).status() == TIMMessageStatus.HasDeleted));
            }
        }
        LogUtils.debug("chat", "newMsgNum:" + newMsg);
        if (listener != null) {
            listener.onNewMessageCount(newMsg);
        }


    }

    public void detachListener() {
        // The listener is cleared first so nothing is reported once the conversation's listener is
        // unhooked.
        this.listener = null;
        conversation.release();
    }

    public List<BaseMessage> getMessages() {
        return messages;
    }
}
