package com.gsd.talvetro.weplay.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Paging of a list: a refresh asks for page 1 and a load-more for the next page
 * ({@link #onRequest(int)}); {@link #setData} puts a page into the adapter (page 1 replaces the
 * list, later pages add to it), and an empty page ends the paging.
 */
public abstract class RefreshHelper<T> {
    private final SmartRefreshLayout refreshLayout;
    private final BaseQuickAdapter adapter;
    private int curPage = 1;

    public RefreshHelper(SmartRefreshLayout refreshLayout, BaseQuickAdapter adapter, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        if (useDefaultManager(recyclerView)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        refreshLayout.setOnRefreshListener(layout -> request(1));
        refreshLayout.setOnLoadMoreListener(layout -> request(curPage + 1));
    }

    public abstract void onRequest(int page);

    public boolean useDefaultManager(RecyclerView recyclerView) {
        return true;
    }

    private void request(int page) {
        curPage = page;
        onRequest(page);
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    /** The current page's items; with endOnEmpty, an empty page means there are no more. */
    @SuppressWarnings("unchecked")
    public void setData(List<T> list, boolean endOnEmpty) {
        if (curPage <= 1) {
            adapter.setNewData(list);
        } else if (list != null) {
            adapter.addData(list);
        }
        finishRefresh();
        finishLoadmore();
        refreshLayout.setNoMoreData(endOnEmpty && (list == null || list.isEmpty()));
    }

    public void setNoMoreData() {
        finishRefresh();
        finishLoadmore();
        refreshLayout.setNoMoreData(true);
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public void finishLoadmore() {
        refreshLayout.finishLoadMore();
    }
}
