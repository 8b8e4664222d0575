/*
 * Advances pages on a 3000 ms cycle by reposting one Runnable while the autoScroll flag is set.
 * startAutoScroll arms it, and detaching from the window clears the flag and the pending post, so
 * it must be started again after reattaching.
 */
package com.gsd.talvetro.weplay.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A banner pager: after startAutoScroll() it turns to the next page (then back to the first) every few seconds. */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 3000;
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // The modulo wraps to the first page: with 3 pages, page 2 goes to 0; with 0 or 1
            // pages nothing moves, but the timer keeps running.
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (autoScroll) {
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from stacking several timers.
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before removal so that a run already executing does not repost.
        autoScroll = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
