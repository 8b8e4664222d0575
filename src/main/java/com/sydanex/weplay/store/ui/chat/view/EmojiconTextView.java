/*
 * Has only the XML-inflation constructor, so it can be declared in layouts but not built in code.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** One key of the emoji panel. */
public class EmojiconTextView extends AppCompatTextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
