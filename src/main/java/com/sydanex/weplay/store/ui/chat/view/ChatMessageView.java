/*
 * Conversation list view. It shows MessageManager's conversations in a vertical RecyclerView,
 * opens a ChatActivity for a tapped conversation, and offers a delete popup on long press.
 * Deletion removes the conversation from the TIM SDK and from MessageManager. refresh then redraws
 * the list and shows an empty-state image when no conversations remain. The adapter and this view
 * share the one list taken at construction, so refresh only sees changes made to that list object.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gsd.talvetro.weplay.util.DensityUtil;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.chat.model.ChatMessageInfo;
import com.sydanex.weplay.store.manager.MessageManager;
import com.sydanex.weplay.store.ui.chat.ChatActivity;
import com.sydanex.weplay.store.ui.chat.adapter.ChatMessageAdapter;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.List;

public class ChatMessageView extends LinearLayout {

    /**
     * The same list instance is handed to the adapter, so click positions index into it directly.
     */
    private List<ChatMessageInfo> messageList = null;

    private ChatMessageAdapter adapter;

    @BindView(R.id.message_recycler_view)
    RecyclerView messageView;

    @BindView(R.id.iv_no_msg)
    ImageView ivNoMsg;

    public String currentChatId;

    private PopupWindow popupWindow;

    private View deleteView;
    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.chat_message_view, this);
        ButterKnife.bind(this);
        messageList = MessageManager.getInstance().getConversations();

        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView.setLayoutManager(layout);
        adapter = new ChatMessageAdapter(messageList);
        messageView.setAdapter(adapter);
        // The tapped row's peer id, nickname and face URL are passed on to open the chat screen.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatMessageInfo info = messageList.get(position);
                ChatActivity.start(context, info.peer, info.nickName, info.faceUrl);
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                //点击item长按触发的事件
                showDeleteMenu(view, position);
                // Returning true consumes the long press so it is not also handled as a click.
                return true;
            }
        });
    }

    private void showDeleteMenu(View view, int position){
        final ChatMessageInfo info= getMessageList().get(position);
        // Assistant or admin conversations get no delete menu.
        if (MessageManager.isAssistantOrAdmin(info.peer)){
            return;
        }

        // The popup and its view are built once and reused for later long presses.
        if (popupWindow == null) {
            deleteView = LayoutInflater.from(getContext()).inflate(R.layout.chat_msg_item_delete_view, null);
            popupWindow = new PopupWindow(deleteView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // An empty drawable still gives the popup a background; with focus and outside touch
            // enabled, this lets a touch outside the popup close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }

        // The listener is replaced on every call so that it deletes the conversation of the row
        // just pressed, not the one from the first press.
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removed as a one-to-one (C2C) conversation together with its local messages,
                // then dropped from MessageManager's list.
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, info.peer);
                MessageManager.getInstance().removeConversation(info.peer);
                popupWindow.dismiss();
            }
        });

        int sw = DensityUtil.getScreenWidth();
        // The horizontal offset from the row's left edge is 150 plus a quarter of the width left
        // after subtracting 150 and 338, using integer division. For a screen width of 1080, mx =
        // (1080 − 488) / 4 = 148, so the popup appears 298 to the right, just below the row.
        int mx = (sw - 150 - 338)/4;
        popupWindow.showAsDropDown(view, 150 + mx, 0, 0);
    }

    public List<ChatMessageInfo> getMessageList() {
        return messageList;
    }

    public void refresh() {
        // Visibility is changed only when it differs from the current state, and the adapter is
        // notified in either case.
        if (getMessageList().size() > 0) {
            if (ivNoMsg.getVisibility() == View.VISIBLE)
                ivNoMsg.setVisibility(View.GONE);
        } else {
            if (ivNoMsg.getVisibility() == View.GONE)
                ivNoMsg.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
    }

    public String getCurrentChatId() {
        return currentChatId;
    }
}
