/*
 * Shows one IM conversation in a ChatListView, with a ChatInputControlView for text, image and
 * voice input. handleChildLogic reads the chat id, title and avatar from the intent. It then
 * either builds the chat at once or waits for the IM login event (type 1, code 10086), which calls
 * setupChat. setupChat creates the ChatMessagePresenter and a ChatArrayAdapter over the
 * presenter's own message list, loads history, and only then wires the list and input listeners.
 * Paging to older messages runs through onLoadMore and onNewMessageCount, which share the
 * loadingMore flag and a placeholder row; onDestroy nulls the presenter so late callbacks are
 * dropped.
 */
package com.sydanex.weplay.store.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.callback.DataCallback;
import com.gsd.talvetro.weplay.prefs.SpUtil;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.util.permission.PermissionManager;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.videotest.login.LoginManager;
import com.sydanex.weplay.store.manager.MessageManager;
import com.sydanex.weplay.store.chat.message.BaseMessage;
import com.sydanex.weplay.store.chat.message.LoadMoreItem;
import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.sydanex.weplay.store.ui.chat.conversation.ChatMessagePresenter;
import com.sydanex.weplay.store.ui.chat.view.ChatInputControlView;
import com.sydanex.weplay.store.ui.chat.view.ChatListView;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity implements ChatMessagePresenter.MessageCallback, ChatInputControlView.ChatControlListener {

    @BindView(R.id.message_list_view)
    ChatListView mChatListView;

    @BindView(R.id.cht_input_control_view)
    ChatInputControlView mControlView;

    /**
     * presenter exists only between setupChat and onDestroy. adapter reads the presenter's message
     * list directly, so any change to that list must be followed by notifyDataSetChanged.
     */
    ChatMessagePresenter presenter;ChatArrayAdapter adapter;
    /**
     * loadingMore is true from the start of an older-page load until the delayed placeholder
     * removal in onNewMessageCount. firstChat comes from the "first_chat" preference, which
     * defaults to true.
     */
    private String chatId;private String chatAvatar;private boolean loadingMore = false;private boolean firstChat = false;

    /**
     * Starts ChatActivity2, not this class, with the extras chat_id, chat_title and chat_avatar
     * that both activities read. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void start(Context context, String chatId, String title, String avatar) {
        Intent intent = new Intent(context, ChatActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_id", chatId);
        intent.putExtra("chat_title", title);
        intent.putExtra("chat_avatar", avatar);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        firstChat = SpUtil.getBoolean("first_chat", true);
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle instanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            chatId = intent.getStringExtra("chat_id");

            NearTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                // Assistant or admin chats get the fixed system-assist title instead of the title
                // passed in.
                if (MessageManager.isAssistantOrAdmin(chatId)) {
                    titleBar.setTitle(getString(R.string.chat_system_assist));
                } else {
                    titleBar.setTitle(intent.getStringExtra("chat_title"));
                }
            }
            chatAvatar = intent.getStringExtra("chat_avatar");
        }

        // Without an IM login the chat is not built here. The progress indicator stays up until
        // setupChat runs.
        // Registered before the login check, so the IM login event (1, 10086) can start the chat.
        EventBus.getDefault().register(this);
        if (LoginManager.INSTANCE.isImLoggedIn()) {setupChat();
        } else {
            showProcee();
        }
    }private void setupChat() {dismissProcess();MessageEvent n = new MessageEvent(1);n.code = 10;n.chatId = chatId;EventBus.getDefault().post(n);

        // By now the progress indicator is hidden and a type 1, code 10 event carrying chatId has
        // been posted. The assistant chat gets no input controls.
        if (MessageManager.assistantId.equals(chatId)) {mControlView.setVisibility(View.GONE);}

        // The presenter reports back through this activity's MessageCallback methods.
        presenter = new ChatMessagePresenter(TAG, 1, chatId, this);
        // The adapter is handed the presenter's list itself, so edits made by the presenter and by
        // onLoadMore show up directly.
        adapter = new ChatArrayAdapter(this, R.layout.chat_msg_list_item, presenter.getMessages());
        // System chats are drawn as assistant messages; other chats use the peer avatar from the
        // intent.
        if (MessageManager.isAssistantOrAdmin(chatId)) {
            adapter.setSystemAssist(true);
        } else {adapter.setAvatarUrl(chatAvatar);}
        // Scrolling stays locked while history loads and is unlocked in onSuccess.
        mChatListView.setAdapter(adapter);mChatListView.lockScroll();

        presenter.loadHistory(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // onDestroy nulls presenter, so a load finishing after the screen closed is
                // dropped here.
                if (presenter == null) {return;
                }

                MessageManager.assistantId.equals(chatId);
                // Touch, paging and input listeners are bound only after the first history page
                // has loaded, so onLoadMore and the send callbacks cannot run before it.
                mChatListView.unlockScroll();bindListEvents();
            }

            @Override
            public void onError(String errorString) {
                // A failed history load shows the error and closes the screen.
                ToastUtil.show(errorString);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindListEvents() {
        // Makes this activity the input view's listener, so onTextSend, onImageSend and
        // onVoiceRecorded forward to the conversation.
        mControlView.bindActivity(this);
        mControlView.setControlListener(this);

        mChatListView.setCustomTouchEventListener(new ChatListView.TouchEventListener() {
            @Override
            public void onTouchStart() {
                mControlView.showKeyboard();
            }

            @Override
            public void onLoadMore() {
                // Paging is skipped while the conversation reports isConnected(), while fewer than
                // 20 messages are loaded, or while an earlier page is still pending.
                if (presenter.getConversation().isConnected() ||
                        presenter.getMessages().size() < 20 || loadingMore) {
                    return;
                }

                // A LoadMoreItem placeholder goes in at index 0 and the list scrolls to it.
                // Scrolling stays locked until onNewMessageCount removes the placeholder.
                loadingMore = true;mChatListView.lockScroll();
                presenter.getMessages().add(0, new LoadMoreItem());adapter.notifyDataSetChanged();
                mChatListView.smoothScrollToPosition(0);
                // After the insert, index 1 holds the oldest real message and is the anchor for
                // the earlier page. Passing null asks the presenter to load with no anchor.
                if (adapter.getItem(0) != null) {
                    presenter.loadMessagesBefore(presenter.getMessages().get(1).getTimMessage());
                } else {
                    presenter.loadMessagesBefore((TIMMessage) null);}
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onScrollIdle() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only type 1 events matter here: code 10086 (IM login) builds the chat, and code 1 is
        // accepted with no action.
        if (event.type == 1) {
            if (event.code == 1) {
            } else if (event.code == 10086) {
                setupChat();
            }
        }
    }

    @Override
    public void onTextSend(String text) {
        presenter.getConversation().sendText(text);
    }

    @Override
    public void onImageSend(boolean isOri, String path) {
        presenter.getConversation().sendCustomMessage(isOri, path);
    }

    @Override
    public void onVoiceRecorded(long duration, String path) {
        presenter.getConversation().sendVoice(duration, path);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50dp at
        // density 3.0 gives 150.5, so 150; at density 1.5 it gives 75.5, so 75.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * MessageCallback
     */
    @Override
    public void onNewMessageCount(final int count) {
        // The callback may arrive after onDestroy; with no presenter there is nothing to update.
        if (presenter == null) {
            return;
        }

        // When paging, if the presenter puts count older messages in front of the placeholder, it
        // moves from index 0 to index count. After one second it is removed, and that index, now
        // the previously oldest message, is placed 50dp below the top. For example, 15 older
        // messages remove index 15 and then select row 15.
        if (loadingMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the screen may close during the one-second delay.
                    if (presenter == null) {
                        return;
                    }
                    presenter.getMessages().remove(count);
                    adapter.notifyDataSetChanged();
                    mChatListView.setSelectionFromTop(count, dpToPx(ChatActivity.this, 50));

                    loadingMore = false;
                    mChatListView.unlockScroll();
                }
            }, 1000);
        } else {
            // Otherwise the messages arrived live: redraw and jump to the last row.
            adapter.notifyDataSetChanged();
            mChatListView.setSelection(presenter.getMessages().size() - 1);
        }
    }

    @Override
    public void onNewMessage(BaseMessage data) {
        // A single message only needs a redraw; the scroll position is left as it is.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets requests made through PermissionManager receive their results.
        PermissionManager.getInstance().
                onRequestPermissionsResult(ChatActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 200 is forwarded only when the result is OK and data is present; code 400 needs
        // only OK and may forward null data.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mControlView.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                mControlView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mControlView.showKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            // Detaching and nulling the presenter makes pending history and message callbacks
            // return early.
            presenter.detachListener();presenter = null;
        }

        // Posts type 1, code 11, the counterpart of the code 10 event from setupChat. It is posted
        // even if setupChat never ran.
        MessageEvent n = new MessageEvent(1);n.code = 11;EventBus.getDefault().post(n);

        // Pairs with the register call in handleChildLogic and ends delivery of the login event.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean addTitleBar() {
        // Asks the base class for its title bar, which handleChildLogic fills through getTitleBar.
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.chat_activity;
    }

}
