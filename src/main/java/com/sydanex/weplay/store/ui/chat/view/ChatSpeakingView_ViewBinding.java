/*
 * Binds ChatSpeakingView's microphone image and wave view by id from source, type-checking each,
 * and nulls both fields on unbind so the view no longer refers to them.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;

public class ChatSpeakingView_ViewBinding implements Unbinder {
  private ChatSpeakingView target;

  @UiThread
  public ChatSpeakingView_ViewBinding(ChatSpeakingView target, View source) {
    this.target = target;

    target.mIvSpeaking = Utils.findRequiredViewAsType(source, R.id.chat_iv_speaking, "field 'mIvSpeaking'", ImageView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.chat_wave_speaking, "field 'mWaveView'", WaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSpeakingView target = this.target;
    // A repeated unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSpeaking = null;
    target.mWaveView = null;
  }
}
