/*
 * Swaps an ImageView's drawable on touch, showing the pressed drawable on ACTION_DOWN and the
 * normal one on ACTION_UP. Other actions, such as ACTION_CANCEL, leave the image as it is. Each
 * touch event also logs the icon's current drawable state values as a comma-separated list.
 */
package com.miriren.android.frame.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrivio.lib.utils.LogUtils;

final class DrawableTouchListener implements View.OnTouchListener {
    final PaymentDialog dialog;
    final Drawable normalDrawable;
    final ImageView icon;
    final Drawable pressedDrawable;

    DrawableTouchListener(PaymentDialog fatherDialog,ImageView imageView, Drawable pressedDrawable, Drawable normalDrawable) {
        this.dialog = fatherDialog;
        this.icon = imageView;
        this.pressedDrawable = pressedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int[] state = this.icon.getDrawableState();
        LogUtils.info("IxlavikDialog", "press =16842919enabled =16842910");
        StringBuilder sb = new StringBuilder();
        // Each state value is followed by a comma, so the logged text ends with one, for example
        // "1,2,".
        for(int s : state) {
            sb.append(s+",");
        }
        LogUtils.info("IxlavikDialog","sb = "+sb.toString());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.icon.setImageDrawable(pressedDrawable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.icon.setImageDrawable(normalDrawable);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
