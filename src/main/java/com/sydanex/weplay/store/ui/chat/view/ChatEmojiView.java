/*
 * Emoji keyboard panel. It inflates its layout, binds the pager, page indicator and send button,
 * then fills the pager with EmojiHelper's emojis. Picking an emoji appends its text to the
 * EditText given through setNeedShowEmojEdt, and the delete key passes that same field to
 * EmojiHelper.deleteEmoji. The indicator follows the selected pager page. The send button only
 * notifies the EmojiSendListener, which leaves what to do with the text to the listener's owner.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvetro.yogeng.R;
import com.sydanex.weplay.store.model.chat.Emoji;
import com.sydanex.weplay.store.model.chat.EmojiHelper;
import com.sydanex.weplay.store.ui.chat.adapter.EmojiPagerAdapter;

/**
 * 聊天表情选择键盘
 */
public class ChatEmojiView extends FrameLayout {

    @BindView(R.id.chat_verpager_emoji)
    ViewPager mViewPager;
    @BindView(R.id.chat_indicator_emoji)
    PageIndicatorView mIndicatorView;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    /**
     * Set by setEmojiListener; while it is null, the send button does nothing.
     */
    private EmojiSendListener emojiListener;
    /**
     * Field that the emoji keys write into; it stays null until setNeedShowEmojEdt is called, and
     * selections made before then are dropped.
     */
    private EditText editText;

    public ChatEmojiView(@NonNull Context context) {
        this(context, null);
    }

    public ChatEmojiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatEmojiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.chat_emoji_view, this);
        // Binding must follow the inflate, because the bound fields are looked up among the views
        // the inflate just added; setupPager then depends on them.
        ButterKnife.bind(this);

        setupPager();
    }

    private void setupPager() {
        final EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(getContext(), EmojiHelper.getEmojis());
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setEmojiListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(Emoji emoji) {
                // The emoji text is added at the end of the field's text, not at its cursor.
                if (editText != null)
                    editText.append(emoji.getText());
            }

            @Override
            public void onEmojiDelete(Emoji emoji) {
                EmojiHelper.deleteEmoji(editText);
            }
        });
        pagerAdapter.notifyDataSetChanged();

        // The page count comes from the adapter so the dots match the pages; the indicator starts
        // on page 0, the pager's first page, and is redrawn at once.
        mIndicatorView.setTotalPage(pagerAdapter.getCount());
        mIndicatorView.setCurrentPage(0);
        mIndicatorView.invalidate();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicatorView.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiListener != null)
                    emojiListener.onSend();
            }
        });
    }

    /*需要处理的编辑框*/
    public void setNeedShowEmojEdt(EditText editText) {
        this.editText = editText;
    }

    public void setEmojiListener(EmojiSendListener listener) {
        this.emojiListener = listener;
    }

    public interface EmojiSendListener {
        void onSend();
    }

    public interface EmojiSelectListener {
        /*
        * 选择了表情，进行默认处理
        * */
        void onEmojiSelected(Emoji emoji);
        /*
        * 删除表情时触发
        * */
        void onEmojiDelete(Emoji emoji);
    }
}
