/*
 * Connects ChatInputControlView's six annotated fields to views found by id in source, and
 * disconnects them on unbind. Each lookup is a required one, so a layout lacking one of these ids,
 * or holding a view of another type, makes binding fail with the quoted field name in the message.
 * mBtnEmoji is kept as a plain View, so only its presence is checked.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.gsd.talvetro.weplay.widget.edit.EmojIconEditText;
import com.talvetro.yogeng.R;

public class ChatInputControlView_ViewBinding implements Unbinder {
  private ChatInputControlView target;

  @UiThread
  public ChatInputControlView_ViewBinding(ChatInputControlView target, View source) {
    this.target = target;

    target.mInputEditView = Utils.findRequiredViewAsType(source, R.id.chat_input_edit, "field 'mInputEditView'", EmojIconEditText.class);
    target.mBtnPicture = Utils.findRequiredViewAsType(source, R.id.chat_input_btn_picture, "field 'mBtnPicture'", ToggleButton.class);
    // No type check here, which matches the field's plain View type.
    target.mBtnEmoji = Utils.findRequiredView(source, R.id.chat_input_btn_emoji, "field 'mBtnEmoji'");
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
    target.mEmojiView = Utils.findRequiredViewAsType(source, R.id.chat_input_emoji, "field 'mEmojiView'", ChatEmojiView.class);
    target.mPanelLayout = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelLayout'", KPSwitchFSPanelLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInputControlView target = this.target;
    // Unbinding twice throws, because the first call clears the target reference before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEditView = null;
    target.mBtnPicture = null;
    target.mBtnEmoji = null;
    target.mBtnSend = null;
    target.mEmojiView = null;
    target.mPanelLayout = null;
  }
}
