/*
 * Stand-in for ChipsLayoutManager (not served): chips laid out in rows, left to right, wrapping
 * when the next one doesn't fit (the flowlayout stand-in's layout); the builder's gravity and
 * scrolling options are kept but don't change the rows.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.library.flowlayout.FlowLayoutManager;

public class ChipsLayoutManager extends FlowLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int childGravity;
    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver;
    private int orientation = HORIZONTAL;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            manager.orientation = orientation;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
