/*
 * Stand-in for SmartRefreshLayout 1.1 (not served): a layout around a RecyclerView that asks its
 * load-more listener for the next page when the list is scrolled to its end, and its refresh
 * listener on autoRefresh(); each stays busy until finished, and no more loads follow
 * setNoMoreData(true). The 1.0.x obfuscated names (i, e, a, b, l, refreshing) are kept too.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Loading starts only when a RecyclerView added as a direct child is scrolled
                    // down to its end, and onLoadMore is called at once, whereas
                    // SmartRefreshLayout also loads when its footer is pulled up and shows that
                    // footer while loading.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        // Calls onRefresh at once, with no header or animation, whereas SmartRefreshLayout first
        // animates its header open and calls onRefresh when it reaches the refreshing state.
        refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (!enableLoadMore || loading || refreshing || noMoreData || loadMoreListener == null) {
            return false;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    /* The same calls under the obfuscated names of SmartRefreshLayout 1.0.x. */

    public boolean i() {
        return autoRefresh();
    }

    public boolean refreshing() {
        return autoRefresh();
    }

    /** autoRefresh() after delayed milliseconds. */
    public boolean e(int delayed) {
        return postDelayed(this::autoRefresh, delayed);
    }

    public SmartRefreshLayout a(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public SmartRefreshLayout l(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public SmartRefreshLayout b(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }
}
