/*
 * Stand-in for the CountDownTextView library (source unknown): a "send code" text that, once
 * started, counts down the seconds until a new code may be asked for; a tap is handed to the send
 * listener.
 */
package com.magicalxu.library;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountDownTextView extends TextView {
    public interface OnSendListener {
        void onSend(View view);
    }

    private static final long COUNT_MILLIS = 60000;
    private CharSequence idleText;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText();
    }

    public void setSendListener(final OnSendListener listener) {
        setOnClickListener(listener::onSend);
    }

    public boolean isCounting() {
        return timer != null;
    }

    /** Starts the countdown. */
    public void start() {
        reset();
        idleText = getText();
        timer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
        setEnabled(false);
    }

    /** Stops counting and shows the send text again. */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
        }
        setEnabled(true);
    }
}
