/*
 * Turns AppBarLayout offset callbacks into three states: EXPANDED, COLLAPSED, or IDLE in between.
 * onStateChanged is called only when the new state differs from the last one recorded, so repeated
 * callbacks within one state stay silent.
 */
package com.sydanex.weplay.store.listener;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout 展开/收缩状态监听
 */

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first callback at a partial offset reports nothing, while a first
     * callback at offset 0 reports EXPANDED.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded. While collapsing the offset goes negative, and a
        // magnitude that reaches the total scroll range counts as collapsed, e.g. offset -300 with
        // range 300.
        if (verticalOffset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }


    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public static enum State {
        /**
         * 张开
         */
        EXPANDED,
        /**
         * 收缩
         */
        COLLAPSED,
        /**
         * 空闲（中间状态）
         */
        IDLE
    }
}
