/*
 * Stand-in for BRVAH's multi-type adapter: each item's view type (getViewType) picks the
 * provider registered for it, which gives the row's layout and binds it.
 */
package com.chad.library.adapter.base;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(0, data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    protected int getDefItemViewType(int index) {
        return getViewType(mData.get(index));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mProviderDelegate.getItemProviders().get(viewType).layout();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        // Only binds the row, whereas BRVAH's version also routes taps and long taps on the row to
        // the provider's onClick and onLongClick, which this provider has none of.
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    /** The providers, by view type. */
    public static class ProviderDelegate {
        private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

        public void registerProvider(BaseItemProvider provider) {
            providers.put(provider.viewType(), provider);
        }

        public SparseArray<BaseItemProvider> getItemProviders() {
            return providers;
        }
    }
}
