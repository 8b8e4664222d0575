/*
 * Animates expanding, fading rings from the view's centre. Each entry of waves is a ring's start
 * time in uptime ms. onDraw adds a ring once speed ms have passed, draws each live ring by its
 * progress, drops finished ones, and schedules the next frame 16 ms later. The radii default to 0
 * and the colour to Paint's default, so callers set them before start.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles that grow from the initial to the maximum radius over the duration and fade, one
 * started every speed ms while running (the recording cue).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> waves = new ArrayList<>();
    private float initialRadius;
    private float maxRadius;
    private long duration = 2000;
    private int speed = 500;
    private boolean running;
    private long lastStart;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInitialRadius(int radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // lastStart begins at 0, so the first frame after start adds a ring at once. Rings are
        // added only on frames, so their spacing can exceed speed by up to one frame.
        if (running && now - lastStart >= speed) {
            waves.add(now);
            lastStart = now;
        }
        // The paint's own alpha caps every ring and is restored after drawing, so fading does not
        // compound across frames.
        int alpha = paint.getAlpha();
        // Walks backwards so that removing a finished ring does not skip the next one.
        for (int i = waves.size() - 1; i >= 0; i--) {
            // done is the progress from 0 to 1. Example: duration 2000 and a ring started 500 ms
            // ago give 0.25, a radius a quarter of the way out and 75% of the alpha.
            float done = (now - waves.get(i)) / (float) duration;
            if (done >= 1) {
                waves.remove(i);
                continue;
            }
            paint.setAlpha((int) (alpha * (1 - done)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + (maxRadius - initialRadius) * done, paint);
        }
        paint.setAlpha(alpha);
        // stop clears the list, so after stop the frame loop ends on the next draw.
        if (running || !waves.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
