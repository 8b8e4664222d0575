package com.gsd.talvetro.weplay.widget.edit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** The chat's input field, where typed text and picked emoji go. */
public class EmojIconEditText extends AppCompatEditText {
    public EmojIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
