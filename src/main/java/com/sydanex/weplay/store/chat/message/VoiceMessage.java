/*
 * Shows a voice message as a tap-to-play bubble whose width grows with the clip's duration.
 * showMessage lays out an animated icon and a duration label and wires a click to togglePlayback.
 * togglePlayback fetches the sound bytes asynchronously, writes them to an audio file and hands
 * that file to the shared AudioPlayer. The playing field is the toggle state these steps share:
 * showMessage resets it, a successful fetch sets it, and stopping or completion clears it. Element
 * 0 of the message is expected to be a TIMSoundElem.
 */
package com.sydanex.weplay.store.chat.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gsd.talvetro.weplay.util.AppContext;
import com.gsd.talvetro.weplay.util.AudioPlayer;
import com.gsd.talvetro.weplay.util.DensityUtil;
import com.gsd.talvetro.weplay.util.FileUtil;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.ui.chat.adapter.ChatArrayAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceMessage extends BaseMessage {
    //是否正在播放这条语音
    public boolean playing = false;

    /**
     * Wraps an existing SDK message, such as a received one.
     */
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds a new message holding a single sound element that points at a local recording with
     * its duration.
     */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem e = new TIMSoundElem();
        e.setPath(path);
        e.setDuration(duration);
        message.addElement(e);
    }

    @Override
    public void showMessage(ChatArrayAdapter.ChatViewHolder parent, final Context context) {
        prepareBubble(false, parent);
        final RelativeLayout rl = getBubbleView(false, parent);
        rl.setMinimumHeight(DensityUtil.dp2px(40.0F));
        LogUtils.d("chat","执行 VoiceMessage --- > showMessage");
        // Each bind resets the flag, so a reused bubble starts in the stopped state.
        playing = false;
        final RelativeLayout audioWrapperView = new RelativeLayout(AppContext.getContext());
        audioWrapperView.setPadding(28, 18, 28, 18);
        audioWrapperView.setGravity(Gravity.CENTER_VERTICAL);

        final ImageView iv_show_voice = new ImageView(AppContext.getContext());
        iv_show_voice.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        // Both voice backgrounds must be animation drawables, since this cast and the later start
        // and stop calls rely on it.
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_show_voice.getBackground();

        final TextView tvDuration = new TextView(AppContext.getContext());
        tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        //设置时间的颜色
        tvDuration.setTextColor(AppContext.getContext().getResources().getColor(isSelf() ? R.color.c1 : com.gsd.utils.R.color.c3));
        long duration = ((TIMSoundElem) message.getElement(0)).getDuration();
        // Duration is shown as the number followed by a double-quote mark, for example 7".
        tvDuration.setText(String.valueOf(duration) + "\"");


        int voiceImageHegiht = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        int voiceImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());

        // Width in dp: above 11 it is 40 plus 3 per unit, so 20 gives 100. Otherwise it is 70 plus
        // 0.6 per unit beyond 10, so 11 gives 70.6, truncated to 70, and 5 gives 67.
        long length = (long) (duration > 11 ? (40 + duration * 0.05 * 60) : (40 + 0.5 * 60 + (duration - 10) * 0.01 * 60));
        audioWrapperView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px((int) length), RelativeLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams voiceLayoutParams = new LinearLayout.LayoutParams(voiceImageWidth, voiceImageHegiht);


        //判断消息来源
        if (message.isSelf()) {
            //时间在前
            audioWrapperView.addView(tvDuration);
            //语音在后
            voiceLayoutParams.setMargins(10, 0, 0, 0);
            iv_show_voice.setLayoutParams(voiceLayoutParams);
            audioWrapperView.addView(iv_show_voice);
            //图片设置为右浮动
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_show_voice.getLayoutParams();
            // The cast above works only after addView, because addView replaced the LinearLayout
            // params with RelativeLayout ones through generateLayoutParams.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            //语音在前
            iv_show_voice.setLayoutParams(voiceLayoutParams);
            audioWrapperView.addView(iv_show_voice);
            //时间在后
            lp.setMargins(10, 0, 0, 0);
            tvDuration.setLayoutParams(lp);
            audioWrapperView.addView(tvDuration);
            //时间设置为右浮动
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDuration.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //图片垂直居中
            layoutParams = (RelativeLayout.LayoutParams) iv_show_voice.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        rl.addView(audioWrapperView);
        // A tap anywhere on the bubble, not just the icon, toggles playback with this bubble's
        // animation.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback(animationDrawable);
            }
        });
        showStatus(parent);
    }

    private void togglePlayback(final AnimationDrawable animationDrawable) {
        final TIMSoundElem soundElem = (TIMSoundElem) message.getElement(0);
        if (!playing) {
            // The bytes arrive in a callback; onError does nothing, so a failed fetch leaves
            // playing false and the icon still.
            soundElem.getSound(new TIMValueCallBack<byte[]>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        // The bytes are written to a file from FileUtil first because AudioPlayer
                        // plays from an input stream. The output stream is closed in finally
                        // before the file is read back.
                        File voiceFile = FileUtil.getFile(FileUtil.FileType.AUDIO);//设置上文件的保存位置
                        FileOutputStream fos = new FileOutputStream(voiceFile);
                        try {
                            fos.write(bytes);
                        } finally {
                            fos.close();
                        }
                        FileInputStream fis = new FileInputStream(voiceFile);
                        //播放
                        AudioPlayer.getInstance().play(fis);
                        animationDrawable.start();
                        playing = true;
                        // The completion listener is registered on the shared player after play
                        // starts. It clears this message's flag and returns the icon to its first
                        // frame.
                        AudioPlayer.getInstance().setOnCompleteListener(new AudioPlayer.PlayCompleteListener() {
                            @Override
                            public void onComplete() {
                                playing = false;
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                        });
                    } catch (IOException e) {
                        LogUtils.d("chat", "VoiceMessage play failed: " + e.getMessage());
                        return;
                    }
                }
            });
        } else {
            //停止播放
            AudioPlayer.getInstance().stop();
            //停止动画
            animationDrawable.stop();
            // selectDrawable(0) resets the icon to its first frame after stopping, matching the
            // completion path.
            animationDrawable.selectDrawable(0);
            playing = false;
        }
    }

    @Override
    public String getSummary() {
        // The summary is fixed placeholder text whatever the duration.
        return "[语音]";
    }
}
