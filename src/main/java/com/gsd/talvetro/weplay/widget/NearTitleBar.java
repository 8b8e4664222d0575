/*
 * Builds a horizontal title bar in code from four child views. The title takes all free width, and
 * the two right actions stay hidden until they get content. Every click goes through the
 * titleListener field, read at tap time, so setTitleListener takes effect without rebinding. Each
 * right view reports its own callback and then onRightClick.
 */
package com.gsd.talvetro.weplay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' title bar: back on the left, the title, a text and an image action on the right.
 * The listener is told of each tap; by default the back button finishes the activity.
 */
public class NearTitleBar extends LinearLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightImageView;
    /**
     * Never null: setTitleListener swaps a null for a fresh default, so the click lambdas need no
     * null checks.
     */
    private SimpleTitleBarListener titleListener = new SimpleTitleBarListener();

    public NearTitleBar(Context context) {
        this(context, null);
    }

    public NearTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp is converted with the display density, for example 24px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        backView = new TextView(context);
        backView.setText("<");
        backView.setTextColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        rightTextView = new TextView(context);
        rightTextView.setTextColor(Color.BLACK);
        rightTextView.setVisibility(GONE);
        rightImageView = new ImageView(context);
        rightImageView.setVisibility(GONE);
        addView(backView);
        // Zero width with weight 1 makes the title fill what the other views leave, which pushes
        // the right views to the edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightTextView);
        addView(rightImageView);
        // The lambda reads the field on each click instead of capturing the listener, so a
        // replacement set later is used.
        backView.setOnClickListener(v -> titleListener.onLeftClick(v));
        titleView.setOnClickListener(v -> titleListener.onTitleClick(v));
        // The specific callback runs before the shared onRightClick, so overrides that use both
        // see them in that order.
        rightTextView.setOnClickListener(v -> {
            titleListener.onRightTextClick(v);
            titleListener.onRightClick(v);
        });
        rightImageView.setOnClickListener(v -> {
            titleListener.onRightImageClick(v);
            titleListener.onRightClick(v);
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // An unset title gives "".
        return titleView.getText().toString();
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        // Setting text shows the view; nothing here hides it again.
        rightTextView.setVisibility(VISIBLE);
    }

    public void setRightImage(int resId) {
        rightImageView.setImageResource(resId);
        rightImageView.setVisibility(VISIBLE);
    }

    public void setRightTextEnable(boolean enable) {
        // A disabled TextView does not deliver clicks, so neither onRightTextClick nor
        // onRightClick fires.
        rightTextView.setEnabled(enable);
    }

    public boolean getRightTextEnable() {
        return rightTextView.isEnabled();
    }

    public void setTitleListener(SimpleTitleBarListener listener) {
        titleListener = listener == null ? new SimpleTitleBarListener() : listener;
    }

    public SimpleTitleBarListener getTitleListener() {
        return titleListener;
    }

    /** The title bar's taps; overrides call super for the default (back finishes the activity). */
    public static class SimpleTitleBarListener {
        public void onLeftClick(View view) {
            // Only a context that is itself an Activity is finished; a wrapped context makes back
            // do nothing.
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
        }

        public void onTitleClick(View view) {
        }

        public void onRightTextClick(View view) {
        }

        public void onRightClick(View view) {
        }

        public void onRightImageClick(View view) {
        }
    }
}
