/*
 * ArrayAdapter that inflates one row layout for every chat message and caches its views in a
 * ChatViewHolder stored as the row's tag. LoadMoreItem rows show only the load-more layout. Every
 * other message shows the chat-info layout and fills it itself through showMessage with the holder
 * and context. The avatar URL and system-assist flag from the setters are applied to the left
 * avatar only when a row is first inflated, so they affect rows created after they are set.
 */
package com.sydanex.weplay.store.ui.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gsd.talvetro.weplay.util.ImageLoader;
import com.gsd.talvetro.weplay.widget.image.HeadImageView;
import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.chat.message.BaseMessage;
import com.sydanex.weplay.store.chat.message.LoadMoreItem;

import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<BaseMessage> {

    private final String TAG = "ChatAdapter";

    private int layoutResId;
    /**
     * These hold the row being bound in the current getView call only; each call overwrites them.
     */
    private View currentView;
    private ChatViewHolder holder;


    private String avatarUrl;
    private boolean systemAssist;

    public void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }

    public void setSystemAssist(boolean isSystem) {
        this.systemAssist = isSystem;
    }

    /**
     * 初始化，仅需要给出layoutResId
     */
    public ChatArrayAdapter(Context context, int layoutResId, List<BaseMessage> data) {

        super(context, layoutResId, data);
        // Kept because getView inflates the rows itself rather than relying on ArrayAdapter's
        // default text binding.
        this.layoutResId = layoutResId;


    }

    /**
     * 复用或创建条目布局，加载更多条目只显示加载布局，其余交给消息自身绑定
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view != null) {
            currentView = view;
            // Recycled rows carry the holder set as their tag when they were inflated below.
            holder = (ChatViewHolder) currentView.getTag();
        } else {
            currentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

            holder = new ChatViewHolder();

            holder.leftMessage = (RelativeLayout) currentView.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) currentView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) currentView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) currentView.findViewById(R.id.rightPanel);
            holder.sendingProgress = (ProgressBar) currentView.findViewById(R.id.sending);
            holder.sendError = (ImageView) currentView.findViewById(R.id.sendError);
            holder.senderName = (TextView) currentView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) currentView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) currentView.findViewById(R.id.systemMessage);
            holder.actionMessage = (TextView) currentView.findViewById(R.id.tv_action_msg);
            holder.rightAvatar = (HeadImageView) currentView.findViewById(R.id.rightAvatar);
            holder.leftAvatar = (HeadImageView) currentView.findViewById(R.id.leftAvatar);
            holder.loadMoreLayout = (RelativeLayout) currentView.findViewById(R.id.ll_load_more);
            holder.chatInfoLayout = (LinearLayout) currentView.findViewById(R.id.ll_chat_info);
            holder.centerContainer = (RelativeLayout) currentView.findViewById(R.id.rl_center_container);
            currentView.setTag(holder);

            // A non-empty avatar URL wins over the system-assist icon. Recycled rows keep whatever
            // avatar they got at inflation.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().load(avatarUrl, holder.leftAvatar);
            } else if (systemAssist) {
                holder.leftAvatar.setImageResource(R.drawable.ic_system_assist);
            }
        }

        if (position < getCount()) {

            BaseMessage data = getItem(position);

            // Both layouts are set on every bind, because a recycled row may last have shown the
            // other kind of item.
            if(data instanceof LoadMoreItem){
                holder.loadMoreLayout.setVisibility(View.VISIBLE);
                holder.chatInfoLayout.setVisibility(View.GONE);
            }else{
                holder.loadMoreLayout.setVisibility(View.GONE);
                holder.chatInfoLayout.setVisibility(View.VISIBLE);
                data.showMessage(holder, getContext());
            }

        }

        return currentView;
    }

    /**
     * 聊天条目布局中各控件的引用
     */
    public class ChatViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;


        public ProgressBar sendingProgress;
        public ImageView sendError;
        public TextView senderName;
        public TextView rightDesc;
        public TextView systemMessage;
        public TextView actionMessage;

        public HeadImageView leftAvatar;
        public HeadImageView rightAvatar;


        public RelativeLayout centerContainer;
        public RelativeLayout loadMoreLayout;
        public LinearLayout chatInfoLayout;

    }
}
