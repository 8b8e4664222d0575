/*
 * Binds and releases the three views of ChatEmojiView. The constructor looks up each required view
 * by id inside source, checks its type and stores it in the target's field, and unbind clears
 * those fields again. ButterKnife.bind(this) in ChatEmojiView is what creates this binder.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;

public class ChatEmojiView_ViewBinding implements Unbinder {
  private ChatEmojiView target;

  @UiThread
  public ChatEmojiView_ViewBinding(ChatEmojiView target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.chat_verpager_emoji, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.chat_indicator_emoji, "field 'mIndicatorView'", PageIndicatorView.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatEmojiView target = this.target;
    // A second unbind fails here, since the first one already nulled the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicatorView = null;
    target.mBtnSend = null;
  }
}
