/*
 * BaseQuickAdapter that binds one conversation summary per row: name and avatar, formatted time,
 * summary text and an unread indicator. Peers that MessageManager reports as assistant or admin
 * get the fixed system-assist name and icon instead of their nickname and face URL.
 */
package com.sydanex.weplay.store.ui.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gsd.talvetro.weplay.util.DateUtils;
import com.gsd.talvetro.weplay.widget.image.HeadImageView;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.manager.MessageManager;
import com.sydanex.weplay.store.chat.model.ChatMessageInfo;

import java.util.List;

public class ChatMessageAdapter extends BaseQuickAdapter<ChatMessageInfo, BaseViewHolder> {

    public ChatMessageAdapter(List<ChatMessageInfo> data) {
        super(R.layout.chat_mesage_recycler_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageInfo item) {
        if(MessageManager.isAssistantOrAdmin(item.peer)){
            helper.setText(R.id.chat_msg_list_item_name, R.string.chat_system_assist);
            ((HeadImageView)helper.getView(R.id.chat_msg_list_item_head)).setImageResource(R.drawable.ic_system_assist);
        }else{
            helper.setText(R.id.chat_msg_list_item_name, item.nickName);
            ((HeadImageView)helper.getView(R.id.chat_msg_list_item_head)).setHeadImageUrl(item.faceUrl);
        }
        helper.setText(R.id.chat_msg_list_item_time, DateUtils.formatTime(item.time));
        helper.setText(R.id.chat_msg_list_item_context, item.summary);
        // In this library setGone takes a visible flag, so the badge shows only for a positive
        // unread count and is removed from layout for zero or negative counts.
        if(item.unreadCount > 0){
            helper.setGone(R.id.chat_msg_list_item_un_read, true);
        }else{
            helper.setGone(R.id.chat_msg_list_item_un_read, false);
        }
    }
}
