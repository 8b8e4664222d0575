/*
 * Chat input bar that joins a text field, an emoji panel, a picture button, a send button and a
 * hold-to-talk voice view. Typed text and the emoji panel's send both go through sendMessage to
 * ChatControlListener.onTextSend, and a finished voice recording is forwarded to onVoiceRecorded.
 * Images go through two activities before onImageSend: a content picker (request 200), then
 * ImagePreviewActivity (request 400). bindActivity must run before picking images, since it stores
 * the activity that starts both steps and attaches the keyboard/panel switching. The host must
 * also pass its activity results to onActivityResult.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.gsd.talvetro.weplay.util.ContextProvider;
import com.gsd.talvetro.weplay.util.FileUtil;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.util.permission.PermissionCallback;
import com.gsd.talvetro.weplay.util.permission.PermissionManager;
import com.gsd.talvetro.weplay.widget.edit.EmojIconEditText;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.ui.other.ImagePreviewActivity;

import java.io.File;

/**
 * 输入栏
 */
public class ChatInputControlView extends FrameLayout implements ChatSpeakingView.VoiceRecordListener {
    /**
     * Upper bound on an image file's size in bytes: 10 × 1024 × 1024 = 10,485,760. A file of
     * exactly that size is still sent; one byte more is refused.
     */
    private final int maxFileSize = 10 * 1024 * 1024;
    @BindView(R.id.chat_input_edit)
    EmojIconEditText mInputEditView;
    @BindView(R.id.chat_input_btn_picture)
    ToggleButton mBtnPicture;
    @BindView(R.id.chat_input_btn_emoji)
    View mBtnEmoji;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.chat_input_emoji)
    ChatEmojiView mEmojiView;
    @BindView(R.id.panel_root)
    KPSwitchFSPanelLinearLayout mPanelLayout;
    /**
     * Receives text, voice and image sends; each call to it is null-checked, so with no listener
     * set those sends are simply dropped.
     */
    ChatControlListener controlListener;
    /**
     * Set only by bindActivity; used to start the picker and preview activities and to resolve the
     * picked content into a path.
     */
    private Activity activity;

    public ChatInputControlView(@NonNull Context context) {
        this(context, null);
    }

    public ChatInputControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chat_input_control_view, this);
        ButterKnife.bind(this);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        mInputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send and picture buttons swap places: any text shows send, and an empty
                // field shows the picture button.
                if (s.length() > 0) {
                    mBtnSend.setVisibility(VISIBLE);
                    mBtnPicture.setVisibility(GONE);
                } else {
                    mBtnSend.setVisibility(GONE);
                    mBtnPicture.setVisibility(VISIBLE);
                }
            }
        });

        mBtnPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });


        // Emoji picks are written straight into this field, so they reach sendMessage together
        // with the typed text.
        mEmojiView.setNeedShowEmojEdt(mInputEditView);
        mEmojiView.setEmojiListener(new ChatEmojiView.EmojiSendListener() {
            @Override
            public void onSend() {
                sendMessage();
            }
        });
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // A held voice recording is sent like a typed message.
        ((ChatSpeakingView) findViewById(R.id.chat_speaking_view)).setVoiceListener(this);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;

        KeyboardUtil.attach(activity, mPanelLayout);
        // The emoji button toggles the panel. When the panel opens, the field gives up focus and
        // the emoji view is shown; when it closes, the field takes focus back and the emoji view
        // is hidden.
        KPSwitchConflictUtil.attach(mPanelLayout, mBtnEmoji, mInputEditView, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean isPanelShowing) {
                if (isPanelShowing) {
                    mInputEditView.clearFocus();
                    mEmojiView.setVisibility(VISIBLE);
                } else {
                    mInputEditView.requestFocus();
                    mEmojiView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Closes the emoji panel and the soft keyboard through the switch library, then gives focus to
     * the input field.
     */
    public void showKeyboard() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
        mInputEditView.requestFocus();
    }

    /**
     * Keyboard height as the switch library reports it for this view's context.
     */
    public int getKeyboardheight(){
        return KeyboardUtil.getKeyboardHeight(getContext());
    }

    /**
     * Empty text is ignored. Otherwise the listener gets the text, then the field is cleared and
     * both buttons are reset to their empty-field state.
     */
    private void sendMessage() {
        String text = mInputEditView.getText().toString();
        if (TextUtils.isEmpty(text))
            return;
        if (controlListener != null)
            controlListener.onTextSend(text);
        mInputEditView.setText("");
        mBtnSend.setVisibility(GONE);
        mBtnPicture.setVisibility(VISIBLE);
    }

    private void pickImage() {
        final String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final PermissionManager manager = PermissionManager.getInstance();
        // 申请SD读写权限
        manager.requestPermissions(ContextProvider.getInstance()
                        .getCurrentActivity(),
                perms, new PermissionCallback() {
                    @Override
                    public void onResult(Bundle result) {
                        // The callback's Bundle is keyed by permission name. Only a granted result
                        // opens the system content picker for any image type, under request code
                        // 200, which onActivityResult later matches.
                        if (result.getInt(perms[0])
                                == PermissionChecker.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*"); //选择图片
                            activity.startActivityForResult(intent, 200);
                        } else {
                            // A refusal only shows a toast asking the user to grant the permission
                            // in settings; no picker opens.
                            ToastUtil.showToast("您没有授权功能所需权限，请在设置中打开授权");
                        }
                    }
                });
    }

    // 语音录制完成
    @Override
    public void onVoiceRecorded(long time, String duration) {
        // Voice results pass straight through with the same two arguments that ChatSpeakingView
        // supplies.
        if (controlListener != null)
            controlListener.onVoiceRecorded(time, duration);
    }

    /*设置监听*/
    public void setControlListener(ChatControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /*聊天控制反馈*/
    public interface ChatControlListener {
        /*发送消息*/
        void onVoiceRecorded(long time, String duration);

        void onTextSend(String text);

        /*选择图片*/
        void onImageSend(boolean isOri, String path);
    }

    /**
     * Request 200 comes back from the picker: its content URI is turned into a file path and
     * handed to the preview. Request 400 comes back from the preview with the chosen path and an
     * isOri flag. The file is refused if it is missing, empty or over maxFileSize; otherwise it
     * goes to onImageSend.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            // 选择图片
            openImagePreview(FileUtil.getPath(activity, data.getData()));
        } else if (requestCode == 400) {
            // 浏览图片
            boolean isOri = data.getBooleanExtra("isOri", false);
            String path = data.getStringExtra("path");
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                // 判断图片是否正确
                ToastUtil.showToast("文件不存在，发送失败");
            } else if (file.length() > maxFileSize) {
                ToastUtil.showToast("文件过大，发送失败");
            } else {
                // 发送图片
                if (controlListener != null)
                    controlListener.onImageSend(isOri, path);
            }
        }
    }

    // 相册预览
    private void openImagePreview(String path) {
        // A path that FileUtil could not resolve ends the flow here, with no message to the user.
        if (path == null)
            return;
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        // Request code 400 routes the preview's result back into the send branch of
        // onActivityResult.
        activity.startActivityForResult(intent, 400);
    }
}
