/*
 * Shows a floating heart over this layout when the user double-taps it: each touch-down is
 * timestamped, and when two downs fall within 500 ms an ImageView is added under the finger and
 * played through one AnimatorSet. The view then removes itself when the set ends. The listener
 * passed to setOnClickListener is kept in clickListener and fired only on these double taps, not
 * on ordinary clicks. The static factory methods build the linear ObjectAnimators the set is made
 * of and can be reused by other views.
 */
package com.talvetro.yogeng.module.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gsd.talvetro.weplay.util.DensityUtil;
import com.talvetro.yogeng.R;

import java.util.Random;

public class AnimatorLove extends RelativeLayout {

    /**
     * Kept from the constructor so that each heart ImageView is created with the same context as
     * this layout.
     */
    private Context context;
    /**
     * Set through the overridden setOnClickListener; stays null until someone registers, so
     * onTouchEvent checks it before calling.
     */
    private OnClickListener clickListener;
    /**
     * Side length in pixels of every heart view, computed once per class. It is also the unit for
     * the heart's offset from the finger and for how far it rises.
     */
    private static final int heartSize = DensityUtil.dp2px(130f);

    public AnimatorLove(Context context) {
        super(context);
        setContext(context);
    }

    public AnimatorLove(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public AnimatorLove(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Tilts in degrees; one is chosen at random per heart so that repeated hearts don't line up.
     */
    float[] rotationAngles = {-15, -10, 0, 10, 15};

    /**
     * Sliding window of the two most recent ACTION_DOWN uptimes: index 0 is the previous tap and
     * the last index is the current one.
     */
    long[] clickTimes = new long[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-downs count toward a double tap; moves and ups are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //两次点击的时间小于一定的值
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

            // Double-tap test: with taps at 1000 and 1300 ms the window is [1000, 1300], and 1000
            // > 1300 - 500 = 800, so it fires. A tap at 1600 after taps at 1000 and 1050 fails,
            // because 1050 is not above 1100. A third quick tap also fires, since it is compared
            // only with the tap just before it.
            if(clickTimes[0] > (SystemClock.uptimeMillis()-500)){
                if(clickListener != null){
                    clickListener.onClick(this);
                }
                final ImageView heartView = new ImageView(context);
                LayoutParams params = new LayoutParams(heartSize, heartSize);
                // Puts the heart's bottom-centre at the touch point. If heartSize were 390 px, a
                // touch at (300, 500) gives left 105 and top 110.
                params.leftMargin = (int) event.getX() - heartSize / 2;
                params.topMargin = (int) event.getY() - heartSize;
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_big_heart));
                heartView.setLayoutParams(params);
                addView(heartView);


                AnimatorSet set = new AnimatorSet();
                // Timeline: 0–100 ms scale 2→0.9 and fade in; 150–200 ms settle to 1; 400–1200 ms
                // rise 1.5 heart heights; 400–800 ms fade out; 400–1100 ms grow to 1.2. The tilt
                // is any one of rotationAngles, picked at random and applied at once because the
                // duration is 0.
                set.play(createPropertyAnimator(heartView, "scaleX", 2f, .9f, 100, 0)).with(createPropertyAnimator(heartView, "scaleY", 2f, .9f, 100, 0))
                        .with(createRotationAnimator(heartView, 0, 0, rotationAngles[(new Random()).nextInt(rotationAngles.length)]))
                        .with(createAlphaAnimator(heartView, 0f, 1f, 100, 0))
                        .with(createPropertyAnimator(heartView, "scaleX", 0.9f, 1f, 50, 150)).with(createPropertyAnimator(heartView, "scaleY", 0.9f, 1f, 50, 150))
                        .with(createTranslationYAnimator(heartView, 0, -heartSize*1.5f, 800, 400)).with(createAlphaAnimator(heartView, 1f, 0f, 400, 400))
                        .with(createPropertyAnimator(heartView, "scaleX", 1f, 1.2f, 700, 400)).with(createPropertyAnimator(heartView, "scaleY", 1f, 1.2f, 700, 400));
                set.start();

                // Each heart view is removed once all of its animators have finished, so hearts
                // don't pile up in the layout.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        removeViewInLayout(heartView);
                    }
                });

            }
        }
        // The touch is never consumed, so the gesture's later events go back to the parent instead
        // of to this view.
        return false;
    }

    /**
     * Generic float animator for any named property, such as scaleX or scaleY. It uses linear
     * timing and waits delay ms before running for duration ms.
     */
    public static ObjectAnimator createPropertyAnimator(View target, String property, float from, float to, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Moves the view vertically; negative values go up, which is how the heart rises.
     */
    public static ObjectAnimator createTranslationYAnimator(View target, float from, float to, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Fades the view between two opacities, from 0 (transparent) to 1 (opaque).
     */
    public static ObjectAnimator createAlphaAnimator(View target, float from, float to, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }


    /**
     * The anonymous interpolator returns its input unchanged, which is linear timing like the
     * other factories. With a single value, the rotation runs from the view's current angle to
     * that value.
     */
    public static ObjectAnimator createRotationAnimator(View target, long duration, long delay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return animator;
    }


    /**
     * super is not called, so the listener never reaches View's own click handling. It fires only
     * from the double-tap branch in onTouchEvent.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }
}
