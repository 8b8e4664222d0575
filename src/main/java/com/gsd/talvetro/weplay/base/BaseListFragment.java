package com.gsd.talvetro.weplay.base;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gsd.talvetro.weplay.util.RefreshHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvetro.yogeng.R;

import java.util.List;

/**
 * A paged list fragment: binds the list (ids {@code recyclerview} and {@code refreshLayout}),
 * reads its arguments ({@link #getArgumentsData()}), sets up the list with
 * {@link #getAdapter()}, then loads page 1 when {@link #loadRightNow()}; each page the subclass
 * loads goes to {@link #setData}.
 */
public abstract class BaseListFragment<T> extends BaseFragment {
    protected BaseQuickAdapter mAdapter;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    protected RefreshHelper<T> refreshHelper;

    public abstract BaseQuickAdapter getAdapter();

    public abstract void loadData(int page);

    @Override
    protected int getLayoutName() {
        return R.layout.activity_base_list;
    }

    protected void getArgumentsData() {
    }

    protected boolean useDefaultLayoutManager(RecyclerView recyclerView) {
        return true;
    }

    protected void initEvent() {
    }

    protected void onBeforeLoadData() {
    }

    /** True: page 1 loads as soon as the view is set up. */
    protected boolean loadRightNow() {
        return true;
    }

    @Override
    protected void doInit() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        getArgumentsData();
        final boolean defaultManager = useDefaultLayoutManager(recyclerView);
        mAdapter = getAdapter();
        refreshHelper = new RefreshHelper<T>(refreshLayout, mAdapter, recyclerView) {
            @Override
            public void onRequest(int page) {
                loadData(page);
            }

            @Override
            public boolean useDefaultManager(RecyclerView recyclerView) {
                return defaultManager;
            }
        };
        initEvent();
        onBeforeLoadData();
    }

    @Override
    protected void doLoadData() {
        if (loadRightNow()) {
            loadData(1);
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> list, boolean endOnEmpty) {
        refreshHelper.setData((List<T>) list, endOnEmpty);
    }

    public void setNoMoreData() {
        refreshHelper.setNoMoreData();
    }
}
