/*
 * Hold-to-talk recorder. Pressing the microphone image starts an AudioRecorder and a wave
 * animation, and releasing or cancelling stops both. A long enough recording is reported to the
 * VoiceRecordListener with its duration and file path. The recording flag links start and finish:
 * it is set only when recording actually began, so a release after a press that only asked for the
 * microphone permission reports nothing.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gsd.talvetro.weplay.utils.AudioRecorder;
import com.gsd.talvetro.weplay.util.ContextProvider;
import com.gsd.talvetro.weplay.util.DensityUtil;
import com.gsd.talvetro.weplay.util.permission.PermissionCallback;
import com.gsd.talvetro.weplay.utils.permission.PermissionHelper;
import com.gsd.talvetro.weplay.util.permission.PermissionManager;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.chat.message.VoiceMessage;

/**
 * 录音
 */
public class ChatSpeakingView extends FrameLayout {

    @BindView(R.id.chat_iv_speaking)
    ImageView mIvSpeaking;
    @BindView(R.id.chat_wave_speaking)
    WaveView mWaveView;
    VoiceRecordListener listener;
    /**
     * True from a permitted start until finishRecording runs; it keeps a recording that never
     * started from being reported.
     */
    private boolean recording = false;

    private AudioRecorder recorder = new AudioRecorder();
    private PermissionHelper permissionHelper;

    public ChatSpeakingView(@NonNull Context context) {
        this(context, null);
    }

    public ChatSpeakingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSpeakingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.chat_speaking_view, this);

        ButterKnife.bind(this);
        permissionHelper = new PermissionHelper(context);
        // Wave ring setup: colour c5, and a radius growing from 51 dp to 102 dp converted to
        // pixels; duration 2000 and speed 800 are passed as given.
        mWaveView.setColor(ContextCompat.getColor(getContext(), com.gsd.utils.R.color.c5));
        mWaveView.setInitialRadius(DensityUtil.dpToPx(51.0F));
        mWaveView.setMaxRadius(DensityUtil.dpToPx(102.0F));
        mWaveView.setDuration(2000L);
        mWaveView.setSpeed(800);

        // Holding the button records; releasing it or a cancelled gesture stops; no other touch action is handled.
        mIvSpeaking.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                }
                // Returning true for every action, including ACTION_DOWN, keeps the gesture's
                // later UP or CANCEL events coming to this listener.
                return true;
            }
        });
    }

    private void stopRecording() {
        // The recorder and the wave are stopped on every release; finishRecording's flag check
        // decides whether anything is reported.
        recorder.stop();
        mWaveView.stop();
        finishRecording();
    }

    private void startRecording() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        // Without the permission, the press only triggers the request and the callback does
        // nothing with the result, so the user must press again after granting it.
        if (permissionHelper.hasPermission(perms[0])) {
            recording = true;
            recorder.start();
            mWaveView.start();
        } else {
            final PermissionManager manager = PermissionManager.getInstance();
            // 申请录音权限
            manager.requestPermissions(ContextProvider.getInstance()
                            .getCurrentActivity(),
                    perms, new PermissionCallback() {
                        @Override
                        public void onResult(Bundle result) {
                        }
                    });
        }
    }

    // 结束录音
    private void finishRecording() {
        if (!recording)
            return;
        recording = false;
        // A duration below 1 only shows a "too short" toast, and the listener is not called.
        if (recorder.getDuration() < 1) {
            Toast.makeText(getContext(), "太短", Toast.LENGTH_SHORT).show();
        } else {
            VoiceMessage voiceMessage = new VoiceMessage(recorder.getDuration(), recorder.getFilePath());
            if (listener != null)
                listener.onVoiceRecorded(recorder.getDuration(), recorder.getFilePath());
        }
    }

    /*设置监听*/
    public void setVoiceListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by ChatInputControlView, which passes both values on to its own
     * ChatControlListener.
     */
    public interface VoiceRecordListener {
        /*语音录制完成*/
        void onVoiceRecorded(long time, String duration);
    }
}
