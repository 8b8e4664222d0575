package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/** The text of a chat bubble. */
public class ChatTextView extends AppCompatTextView {
    public ChatTextView(Context context) {
        super(context);
    }
}
