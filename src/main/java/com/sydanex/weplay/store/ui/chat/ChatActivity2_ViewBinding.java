/*
 * Binds ChatActivity2's ten view fields to views in its layout and clears them again. The
 * constructor looks up each id in source, and Butter Knife's findRequired calls fail at once if a
 * view is missing or, for the typed calls, of the wrong type, so the layout must contain every id.
 * unbind drops the stored target and nulls every field; a second call throws
 * IllegalStateException.
 */
package com.sydanex.weplay.store.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.gsd.talvetro.weplay.widget.edit.EmojIconEditText;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.ui.chat.view.ChatEmojiView;

public class ChatActivity2_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null means the bindings were already cleared.
   */
  private ChatActivity2 target;

  @UiThread
  public ChatActivity2_ViewBinding(ChatActivity2 target, View source) {
    this.target = target;

    target.mPanelLayout = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelLayout'", KPSwitchPanelLinearLayout.class);
    target.mInputEditView = Utils.findRequiredViewAsType(source, R.id.chat_input_edit, "field 'mInputEditView'", EmojIconEditText.class);
    target.mPlusIv = Utils.findRequiredViewAsType(source, R.id.chat_input_btn_emoji, "field 'mPlusIv'", ImageView.class);
    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.message_list_view, "field 'mChatListView'", ListView.class);
    // mControlView and mBackView are plain View fields, so no type check is applied to them.
    target.mControlView = Utils.findRequiredView(source, R.id.layout_input, "field 'mControlView'");
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
    target.mBtnPicture = Utils.findRequiredViewAsType(source, R.id.chat_input_btn_picture, "field 'mBtnPicture'", ToggleButton.class);
    target.mEmojiView = Utils.findRequiredViewAsType(source, R.id.chat_input_emoji, "field 'mEmojiView'", ChatEmojiView.class);
    // The back and title views use the library's common R ids, not the app's.
    target.mBackView = Utils.findRequiredView(source, com.tencent.qcloud.common.R.id.iv_title_left, "field 'mBackView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, com.tencent.qcloud.common.R.id.tv_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity2 target = this.target;
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    target.mPanelLayout = null;
    target.mInputEditView = null;
    target.mPlusIv = null;
    target.mChatListView = null;
    target.mControlView = null;
    target.mBtnSend = null;
    target.mBtnPicture = null;
    target.mEmojiView = null;
    target.mBackView = null;
    target.mTitleView = null;
  }
}
