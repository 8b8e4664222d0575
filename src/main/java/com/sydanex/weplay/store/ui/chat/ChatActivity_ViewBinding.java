/*
 * Binds ChatActivity's list and input control views from its layout and clears them in unbind.
 * Both lookups are required, so a missing or mistyped view fails in the constructor, and unbinding
 * twice throws IllegalStateException.
 */
package com.sydanex.weplay.store.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.ui.chat.view.ChatInputControlView;
import com.sydanex.weplay.store.ui.chat.view.ChatListView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.message_list_view, "field 'mChatListView'", ChatListView.class);
    // The id cht_input_control_view matches the @BindView on mControlView.
    target.mControlView = Utils.findRequiredViewAsType(source, R.id.cht_input_control_view, "field 'mControlView'", ChatInputControlView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    target.mChatListView = null;
    target.mControlView = null;
  }
}
