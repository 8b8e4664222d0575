package com.gsd.talvetro.weplay.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gsd.talvetro.weplay.util.RefreshHelper;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvetro.yogeng.R;

import java.util.List;

/**
 * A paged list screen: reads its intent ({@link #getIntentData}), titles its bar, sets up the
 * list (ids {@code recyclerview} and {@code refreshLayout}) with {@link #getAdapter()}, then loads
 * page 1; each page the subclass loads goes to {@link #setData}.
 */
public abstract class BaseListActivity<T> extends BaseActivity {
    protected BaseQuickAdapter mAdapter;
    protected RecyclerView recyclerview;
    protected SmartRefreshLayout refreshLayout;
    protected RefreshHelper<T> refreshHelper;

    public abstract BaseQuickAdapter getAdapter();

    public abstract void loadData(int page);

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_base_list;
    }

    /** List screens have a title bar unless they say otherwise. */
    @Override
    protected boolean addTitleBar() {
        return true;
    }

    protected void getIntentData(Intent intent) {
    }

    protected void initTitleBar(NearTitleBar titleBar) {
    }

    protected boolean useDefaultLayoutManager(RecyclerView recyclerView) {
        return true;
    }

    protected void onBeforeLoadData() {
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        getIntentData(getIntent());
        initTitleBar(getTitleBar());
        recyclerview = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        final boolean defaultManager = useDefaultLayoutManager(recyclerview);
        mAdapter = getAdapter();
        refreshHelper = new RefreshHelper<T>(refreshLayout, mAdapter, recyclerview) {
            @Override
            public void onRequest(int page) {
                loadData(page);
            }

            @Override
            public boolean useDefaultManager(RecyclerView recyclerView) {
                return defaultManager;
            }
        };
        onBeforeLoadData();
        loadData(1);
    }

    public void setData(List<T> list, boolean endOnEmpty) {
        refreshHelper.setData(list, endOnEmpty);
    }

    public void setNoMoreData() {
        refreshHelper.setNoMoreData();
    }
}
