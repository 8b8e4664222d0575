/*
 * Shows one IM conversation in a plain ListView with its own input row. The row has a text box, a
 * send button that swaps with a picture button, an emoji panel, and switching between the panel
 * and the keyboard. Intent extras and the wait for IM login (type 1, code 10086) are handled as in
 * ChatActivity, and setupChat builds the ChatMessagePresenter and a ChatArrayAdapter over the
 * presenter's message list. An image is sent in three steps: a storage permission request, a
 * gallery pick (request 200), then ImagePreviewActivity (request 400), whose result is
 * size-checked and sent as a file. onDestroy detaches and nulls the presenter, and the callbacks
 * check for that before touching the list.
 */
package com.sydanex.weplay.store.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.callback.DataCallback;
import com.gsd.talvetro.weplay.prefs.SpUtil;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.util.ContextProvider;
import com.gsd.talvetro.weplay.util.DensityUtil;
import com.gsd.talvetro.weplay.util.FileUtil;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.util.permission.PermissionCallback;
import com.gsd.talvetro.weplay.util.permission.PermissionManager;
import com.gsd.talvetro.weplay.widget.edit.EmojIconEditText;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.videotest.login.LoginManager;
import com.sydanex.weplay.store.manager.MessageManager;
import com.sydanex.weplay.store.chat.message.BaseMessage;
import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.sydanex.weplay.store.ui.chat.conversation.ChatMessagePresenter;
import com.sydanex.weplay.store.ui.chat.view.ChatEmojiView;
import com.sydanex.weplay.store.ui.other.ImagePreviewActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天
 */
public class ChatActivity2 extends BaseActivity implements ChatMessagePresenter.MessageCallback {

    /**
     * KeyboardUtil and KPSwitchConflictUtil in bindListeners switch this panel with the soft
     * keyboard.
     */
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout mPanelLayout;
    /**
     * Bound to chat_input_btn_emoji; KPSwitchConflictUtil uses it as the control that toggles the
     * panel.
     */
    @BindView(R.id.chat_input_btn_emoji)
    ImageView mPlusIv;

    @BindView(R.id.chat_input_edit)
    EmojIconEditText mInputEditView;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.chat_input_btn_picture)
    ToggleButton mBtnPicture;

    @BindView(R.id.message_list_view)
    ListView mChatListView;
    @BindView(R.id.chat_input_emoji)
    ChatEmojiView mEmojiView;

    /**
     * The whole input row, hidden for the assistant chat.
     */
    @BindView(R.id.layout_input)
    View mControlView;

    /**
     * The back arrow and title come from the library's common title layout ids.
     */
    @BindView(com.tencent.qcloud.common.R.id.iv_title_left)
    View mBackView;
    @BindView(com.tencent.qcloud.common.R.id.tv_title)
    TextView mTitleView;

    /**
     * presenter is null before setupChat and after onDestroy; sendInputText and the message
     * callbacks check for that.
     */
    ChatMessagePresenter presenter;
    ChatArrayAdapter adapter;
    private String chatId;
    private String chatAvatar;
    /**
     * loadingMore selects the delayed removal path in onNewMessageCount.
     */
    private boolean loadingMore = false;
    private boolean firstChat = false;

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

            // The title is set on the bound TextView, since this screen draws its own title row.
            // Assistant or admin chats get the fixed system-assist title.
            if (MessageManager.isAssistantOrAdmin(chatId)) {
                mTitleView.setText(getString(R.string.chat_system_assist));
            } else {
                mTitleView.setText(intent.getStringExtra("chat_title"));
            }
            chatAvatar = intent.getStringExtra("chat_avatar");
        }

        // Input listeners are bound before the chat exists; sendInputText guards against the
        // missing presenter.
        bindListeners();

        // Registered before the login check, so the IM login event (1, 10086) can start the chat.
        EventBus.getDefault().register(this);
        if (LoginManager.INSTANCE.isImLoggedIn()) {setupChat();
        } else {
            showProcee();
        }

        // Status bar styling is applied last, whether or not the chat was built yet.
        setStatusBar();
    }private void setupChat() {dismissProcess();MessageEvent event = new MessageEvent(1);event.code = 10;event.chatId = chatId;EventBus.getDefault().post(event);

        // By now the progress indicator is hidden and a type 1, code 10 event carrying chatId has
        // been posted. The assistant chat gets no input row.
        if (MessageManager.assistantId.equals(chatId)) {mControlView.setVisibility(View.GONE);}

        // The tag is the literal class name. The presenter reports through this activity's
        // MessageCallback methods.
        presenter = new ChatMessagePresenter("ChatActivity2", 1, chatId, this);
        adapter = new ChatArrayAdapter(this, R.layout.chat_msg_list_item, presenter.getMessages());
        if (MessageManager.isAssistantOrAdmin(chatId)) {
            adapter.setSystemAssist(true);
        } else {adapter.setAvatarUrl(chatAvatar);}
        // History appears as the presenter fills the list this adapter holds.
        mChatListView.setAdapter(adapter);

        presenter.loadHistory(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // onDestroy nulls presenter, so a late history result is dropped.
                if (presenter == null) {return;
                }

                if (MessageManager.assistantId.equals(chatId)) {} else {
                }
            }

            @Override
            public void onError(String errorString) {
                // A failed history load shows the error and closes the screen.
                ToastUtil.show(errorString);
                finish();
            }
        });
    }

    private void bindListeners() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mInputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button and hides the picture button; clearing the
                // text swaps them back.
                if (s.length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mBtnPicture.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mBtnPicture.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        // The emoji view inserts into the input box, and its send action takes the same
        // sendInputText path as the send button.
        mEmojiView.setNeedShowEmojEdt(mInputEditView);
        mEmojiView.setEmojiListener(new ChatEmojiView.EmojiSendListener() {
            @Override
            public void onSend() {
                sendInputText();
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInputText();
            }
        });

        // keyboard listener
        KeyboardUtil.attach(ChatActivity2.this, mPanelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // Only logs the keyboard state; no layout is changed here.
                Log.d("ChatActivity2", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });

        // panel listener
        KPSwitchConflictUtil.attach(mPanelLayout, mPlusIv, mInputEditView, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean isPanelShowing) {
                // Opening the panel takes focus off the text box so the keyboard goes away.
                // Closing it gives focus back so typing can continue.
                if (isPanelShowing) {
                    mInputEditView.clearFocus();
                } else {
                    mInputEditView.requestFocus();
                }
            }
        });
    }

    /**
     * MessageCallback
     */
    @Override
    public void onNewMessage(BaseMessage data) {
        // A single message only needs a redraw; the scroll position is kept.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNewMessageCount(final int count) {
        // Callbacks arriving after onDestroy are dropped.
        if (presenter == null) {
            return;
        }

        // When paging, after one second this removes the row at index count, places that index
        // 50dp from the top and clears loadingMore.
        if (loadingMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.getMessages().remove(count);
                    adapter.notifyDataSetChanged();
                    mChatListView.setSelectionFromTop(count, DensityUtil.dpToPx(50));loadingMore = false;
                }
            }, 1000);
        } else {
            // Live messages: redraw and scroll to the last row.
            adapter.notifyDataSetChanged();
            mChatListView.setSelection(presenter.getMessages().size() - 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.type == 1) {
            // Code 10086 (IM login) builds the chat; code 1 is accepted with no action.
            if (event.code == 1) {
            } else if (event.code == 10086) {
                setupChat();
            }
        }
    }

    /**
     * 10 * 1024 * 1024 = 10485760 bytes; onActivityResult refuses larger files.
     */
    private final int maxFileSize = 10 * 1024 * 1024;

    public void sendText(String text) {
        // Needs setupChat to have run; sendInputText checks the presenter before calling this.
        presenter.getConversation().sendText(text);
    }

    private void pickImage() {
        // Only the write-storage permission is requested before the picker opens.
        String[] PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The request goes through the current foreground activity from ContextProvider. The grant
        // status is then read from the Bundle by permission name.
        PermissionManager.getInstance().requestPermissions(ContextProvider.
                getInstance().getCurrentActivity(), PERMISSIONS, new PermissionCallback() {
            @Override
            public void onResult(Bundle extras) {
                if (extras.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent;
                    // Any image content provider may answer, and its result returns as request
                    // 200.
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");

                    startActivityForResult(intent, 200);
                } else {
                    ToastUtil.show("您没有授权功能所需权限，请在设置中打开授权");
                }
            }
        });
    }

    public void sendFile(boolean isOri, String path) {
        presenter.getConversation().sendCustomMessage(isOri, path);
    }

    private void sendInputText() {
        String text = mInputEditView.getText().toString();
        // Empty input, or input before the chat is set up, is never sent (and stays), whichever
        // button triggered it.
        if (TextUtils.isEmpty(text) || presenter == null) {
            return;
        }

        sendText(text);

        // Clearing the box and resetting the buttons here gives the same state the text watcher
        // sets for empty text.
        mInputEditView.setText("");mBtnSend.setVisibility(View.GONE);mBtnPicture.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.getInstance().
                onRequestPermissionsResult(ChatActivity2.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes need result data; a result without data stops here.
        if (data == null) {
            return;
        }

        if (requestCode == 200) {
            // The picked content Uri is turned into a file path; openImagePreview ignores a null
            // path.
            String imagePath = FileUtil.getPath(ChatActivity2.this, data.getData());
            openImagePreview(imagePath);
        } else if (requestCode == 400) {
            // The preview returns isOri (default false) and path; isOri is passed on as sendFile's
            // first argument.
            boolean isCompress = data.getBooleanExtra("isOri", false);
            String path = data.getStringExtra("path");

            File file = new File(path);
            // Missing or empty files are refused. A 12 MiB file passes this check but fails the
            // size limit below, since 12582912 > 10485760.
            if (!file.exists() || file.length() <= 0) {
                ToastUtil.show("文件不存在，发送失败");
                return;
            }
            if (file.length() > maxFileSize) {
                ToastUtil.show("文件过大，发送失败");
                return;
            }

            sendFile(isCompress, path);
        }
    }

    private void openImagePreview(String path) {
        if (path == null) {return;
        }

        Intent intent = new Intent(ChatActivity2.this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        // The preview's result returns as request 400 and is checked before it is sent.
        startActivityForResult(intent, 400);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The panel and keyboard are hidden whenever the screen leaves the foreground.
        hideKeyboard();
    }

    public void hideKeyboard() {
        // Hides both the panel and the keyboard, then returns focus to the input box.
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);mInputEditView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            // Detaching and nulling the presenter first makes late callbacks return early.
            presenter.detachListener();presenter = null;
        }

        // Posts type 1, code 11, the close counterpart of the code 10 event from setupChat, even
        // if setupChat never ran.
        MessageEvent event = new MessageEvent(1);event.code = 11;EventBus.getDefault().post(event);

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean enableImmersionBar() {
        return false;
    }

    private void setStatusBar() {
        Window window = getWindow();
        // On API 21 and later, clears the translucent status flag, draws the bar background in the
        // fixed color 0xff161823 and resets system UI visibility.
        if (Build.VERSION.SDK_INT >= 21) {window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);window.setStatusBarColor(0xff161823);window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_chatting_resolved;
    }

}
