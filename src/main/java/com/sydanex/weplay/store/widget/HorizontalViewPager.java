/*
 * While scrollable is false, the pager neither intercepts nor handles touches, so swiping is off.
 * setCurrentItem still changes pages.
 */
package com.sydanex.weplay.store.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The main pager: swiping between its pages can be turned off ({@link #setScrollable}). */
public class HorizontalViewPager extends ViewPager {
    private boolean scrollable = true;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the child views keep every touch, so horizontal drags reach them
        // instead of the pager.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
