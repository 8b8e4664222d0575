/*
 * Reports touches and scroll rests to one TouchEventListener and can freeze scrolling. The
 * constructor installs the scroll listener itself, so a later setOnScrollListener call would
 * replace it and end the idle and load-more reports.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The chat's message list: tells its listener of touches, of a scroll that comes to rest (and of
 * one that rests at the top: load more); while locked it does not scroll.
 */
public class ChatListView extends ListView {
    private TouchEventListener listener;
    private boolean locked;

    public interface TouchEventListener {
        void onTouchStart();

        void onLoadMore();

        void onTouchEnd();

        void onScrollIdle();
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a change to idle is reported, and only when a listener is set.
                if (scrollState != SCROLL_STATE_IDLE || listener == null) {
                    return;
                }
                listener.onScrollIdle();
                // When the scroll rests with position 0 in view, onScrollIdle fires first and then
                // onLoadMore. This happens again on every rest at the top.
                if (getFirstVisiblePosition() == 0) {
                    listener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void lockScroll() {
        locked = true;
    }

    public void unlockScroll() {
        locked = false;
    }

    public void setCustomTouchEventListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // Touches are reported before the lock is checked, so the listener hears ACTION_DOWN
            // and ACTION_UP even while scrolling is locked. ACTION_CANCEL is not reported.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onTouchStart();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                listener.onTouchEnd();
            }
        }
        // While locked, the event is consumed without reaching ListView, so the list neither
        // scrolls nor clicks.
        return locked || super.onTouchEvent(ev);
    }
}
