/*
 * Keeps an in-memory list of one-to-one conversations taken from the Tencent IM SDK and announces
 * changes over EventBus. loadConversations and onNewMessage build entries, but only
 * refreshProfiles adds them, after its asynchronous profile fetch succeeds. It then upserts each
 * entry, re-sorts the list and posts an update event. markAsRead and removeConversation change
 * existing entries and post both an update event and an unread-count event. The single instance
 * registers with EventBus when created and clears its state on the logout event it receives.
 */
package com.sydanex.weplay.store.manager;

import android.text.TextUtils;

import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.talvetro.yogeng.module.message.model.RedDotManager;
import com.sydanex.weplay.store.chat.model.ChatMessageInfo;
import com.sydanex.weplay.store.chat.message.BaseMessage;
import com.sydanex.weplay.store.chat.message.MessageConverter;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageManager {
    /**
     * Added to the summed per-conversation counts when the unread total is posted. Here it is only
     * ever reset to 0.
     */
    private long extraUnread = 0;
    private static final String logTag = "b";
    /**
     * Action codes understood by applyAction.
     */
    private static int actionAdd = 0;
    private static int actionRemove = 1;
    private static int actionClearUnread = 2;
    public static String assistantId = "weplay_assistant";
    public static String adminId = "weplay_admin";
    /**
     * getConversations returns this list itself, not a copy, so callers see every sort and removal
     * made here.
     */
    private List<ChatMessageInfo> conversations = null;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation run once.
     */
    private static class SingletonHolder {
        private static MessageManager instance = new MessageManager();
    }

    private MessageManager() {
        // Registration is what lets onEvent receive MessageEvents on the main thread.
        EventBus.getDefault().register(this);
        conversations = new ArrayList<>();
    }

    public static MessageManager getInstance() {
        return SingletonHolder.instance;
    }

    public List<ChatMessageInfo> getConversations() {
        return conversations;
    }

    /**
     * 获取总未读消息数
     */
    public int getTotalUnreadCount() {
        // Sums the unread counts of all listed conversations. extraUnread is not included here.
        int count = 0;
        for (ChatMessageInfo conversation : conversations) {
            count += conversation.unreadCount;
        }
        return count;
    }

    /**
     * 判断是否为运营助手，管理员消息端消息
     */
    public static boolean isAssistantOrAdmin(String peer) {
        // peer must not be null, because equals is called on it.
        return peer.equals(assistantId) || peer.equals(adminId);
    }

    /**
     * 判断是否为管理员消息端消息
     */
    public static boolean isAdmin(String peer) {
        return peer.equals(adminId);
    }

    /**
     * 加载会话列表
     */
    public void loadConversations() {
        // Empty peers and the admin peer are skipped. The assistant peer is kept.
        List<TIMConversation> results = TIMManager.getInstance().getConversionList();
        LogUtils.i(logTag, "getC2CMessageList: 拉取聊天数量:" + results.size());
        final List<ChatMessageInfo> noNicknameInfos = new ArrayList<>();
        for (TIMConversation conversation : results) {
            if (TextUtils.isEmpty(conversation.getPeer()) || isAdmin(conversation.getPeer())) {
                continue;
            }
            ChatMessageInfo info = new ChatMessageInfo();
            info.isSelf = false;
            info.peer = conversation.getPeer();
            LogUtils.d(logTag, "conversation.getPeer:" + info.peer);
            info.isC2C = true;
            // Summary and time come from the single latest message. If there is none, or it
            // converts to null, they keep their defaults.
            List<TIMMessage> messages = conversation.getLastMsgs(1);
            if (messages.size() > 0) {
                BaseMessage message = MessageConverter.fromTIMMessage(messages.get(0));
                if (message != null) {
                    info.summary = message.getSummary();
                    info.time = message.getTime();
                }
            }
            info.unreadCount = conversation.getUnreadMessageNum();
            noNicknameInfos.add(info);
        }
        // Entries reach the list only through the profile callback, so nothing is added if that
        // fetch fails.
        refreshProfiles(noNicknameInfos);
    }

    /**
     * 新消息通知
     */
    public void onNewMessage(Object newMessage) {
        // The argument must be a TIMMessage, or the cast throws.
        TIMMessage message = (TIMMessage) newMessage;
        if (message == null) {
            return;
        }
        // Messages whose first element has no type are ignored.
        if (message.getElement(0).getType() == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getConversation().getPeer()) || isAdmin(message.getConversation().getPeer())) {
            return;
        }
        final List<ChatMessageInfo> noNicknameInfos = new ArrayList<>();
        // Fetches the conversation again by peer to read its current unread count and latest
        // message.
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C, message.getConversation().getPeer());
        ChatMessageInfo info = new ChatMessageInfo();
        info.isSelf = false;
        info.peer = conversation.getPeer();
        info.isC2C = true;
        info.unreadCount = conversation.getUnreadMessageNum();
        List<TIMMessage> messages = conversation.getLastMsgs(1);
        if (messages.size() > 0) {
            BaseMessage msg = MessageConverter.fromTIMMessage(messages.get(0));
            if (msg != null) {
                info.summary = msg.getSummary();
                info.time = msg.getTime();
            }
        }
        noNicknameInfos.add(info);
        // Reuses the profile path with a single entry, so an existing peer is updated in place and
        // a new one is inserted.
        refreshProfiles(noNicknameInfos);
    }

    /**
     * 标记已读
     */
    public void markAsRead(String targetId) {
        // Events are posted only if the conversation exists and had unread messages. For example,
        // 3 unread is cleared to 0 and both events are posted, while 0 unread posts nothing.
        long origin = 0;
        ChatMessageInfo info = findConversation(targetId);
        if (info != null) {
            origin = info.unreadCount;
            applyAction(actionClearUnread, info);
        }
        if (origin > 0) {
            postMessageUpdateEvent();
            postUnreadCountEvent();
        }
    }

    /**
     * 删除消息
     */
    public void removeConversation(String targetId) {
        ChatMessageInfo info = findConversation(targetId);
        if (info != null) {
            // When the peer is found, removal always posts both events.
            applyAction(actionRemove, info);
            postMessageUpdateEvent();
            postUnreadCountEvent();
        }
    }

    /**
     * 按操作类型处理会话
     */
    private void applyAction(int action, ChatMessageInfo info) {
        // Codes other than the three defined ones leave the entry unchanged.
        if (action == actionAdd) {
            upsertConversation(info);
        } else if (action == actionRemove) {
            deleteConversation(info);
        } else if (action == actionClearUnread) {
            info.unreadCount = 0;
        }
    }

    /**
     * 获取用户个人资料
     */
    private void refreshProfiles(final List<ChatMessageInfo> infos) {
        // An empty batch skips the SDK call.
        if (infos.size() < 1) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (ChatMessageInfo info : infos) {
            ids.add(info.peer);
        }
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onError(int code, String desc) {
                // On failure the batch is neither added nor updated, and no event is posted.
                LogUtils.v(logTag, "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {

                LogUtils.v(logTag, "getUsersProfile succ");
                // Each entry takes the nickname and avatar of the first profile whose identifier
                // equals its peer.
                for (ChatMessageInfo info : infos) {
                    // Profiles are not looked up for the assistant or admin.
                    if (!isAssistantOrAdmin(info.peer)) {
                        for (TIMUserProfile profile : profiles) {
                            LogUtils.v(logTag, "identifier: " + profile.getIdentifier() + " nickName: " + profile.getNickName()
                                    + " remark: " + profile.getRemark());
                            if (profile.getIdentifier().equals(info.peer)) {
                                info.nickName = profile.getNickName();
                                info.faceUrl = profile.getFaceUrl();
                                break;
                            }
                        }
                    }
                    // Every entry in the batch is upserted, even when no profile matched or it is
                    // the assistant.
                    applyAction(actionAdd, info);
                }
                // Only the update event is posted here. The unread total is not re-sent after
                // loading or new messages.
                postMessageUpdateEvent();
            }
        });

    }

    /**
     * 插入或更新消息
     */
    private void upsertConversation(ChatMessageInfo msg) {
        // Matches by peer. An existing entry gets the new summary, time and unread count, but
        // keeps its earlier nickname and avatar.
        ChatMessageInfo foundMsg = null;
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).peer.equals(msg.peer)) {
                foundMsg = conversations.get(i);
                break;
            }
        }
        if (foundMsg != null) {
            foundMsg.summary = msg.summary;
            foundMsg.time = msg.time;
            foundMsg.unreadCount = msg.unreadCount;
        } else {
            conversations.add(msg);
        }
        // The assistant and admin first, then the newest first.
        Collections.sort(conversations, new Comparator<ChatMessageInfo>() {
            @Override
            public int compare(ChatMessageInfo info1, ChatMessageInfo info2) {
                // Sorting on the arguments in reverse puts assistant and admin first. For example,
                // assistant against an ordinary peer gives compare(false, true) = -1, so the
                // assistant sorts ahead. Ties are then ordered newest time first.
                int bySystem = Boolean.compare(isAssistantOrAdmin(info2.peer), isAssistantOrAdmin(info1.peer));
                return bySystem != 0 ? bySystem : Long.compare(info2.time, info1.time);
            }
        });
    }

    /**
     * 删除消息
     */
    private void deleteConversation(ChatMessageInfo info) {
        // Removes every entry with the same peer, not just the first.
        Iterator<ChatMessageInfo> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            ChatMessageInfo msg = iterator.next();
            if (msg.peer.equals(info.peer)) {
                iterator.remove();
            }
        }
    }

    /**
     * 查找消息
     */
    private ChatMessageInfo findConversation(String targetId) {
        // Returns the first entry whose peer equals targetId, or null when none matches.
        for (ChatMessageInfo info : conversations) {
            if (info.peer.equals(targetId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 发送消息更新事件
     */
    private void postMessageUpdateEvent() {
        LogUtils.d(logTag, "send message update event");
        MessageEvent event = new MessageEvent(1, 14);
        EventBus.getDefault().post(event);
        // Every update event also increments the RedDotManager counter.
        RedDotManager.INSTANCE.incrementCounter();
    }

    /**
     * 更新消息未读数
     */
    private void postUnreadCountEvent() {
        MessageEvent event = new MessageEvent(1);
        event.code = 5;
        // The total is the per-conversation sum plus extraUnread. For example, two conversations
        // with 2 and 3 unread and extraUnread 0 post 5.
        event.value = getTotalUnreadCount() + extraUnread;
        EventBus.getDefault().post(event);
        LogUtils.i(logTag, " addUnreadMessageNum:事件类型:更新未读消息数未读消息总数:" + event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Type 1 events are ignored. Type 2 with code 15 resets extraUnread and empties the list.
        if (event.type == 1) {
            // 消息类事件无需处理
        } else if (event.type == 2 && event.code == 15) {
            extraUnread = 0;
            if (conversations != null) {
                conversations.clear();
            }
            LogUtils.i(logTag, "用户登出 清除消息相关");
        }
    }
}
