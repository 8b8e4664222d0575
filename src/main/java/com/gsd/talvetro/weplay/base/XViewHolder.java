package com.gsd.talvetro.weplay.base;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gsd.talvetro.weplay.util.ImageLoader;

/** The app's list view holder: the BRVAH holder, with image URLs loaded into its image views. */
public class XViewHolder extends BaseViewHolder {
    public XViewHolder(View view) {
        super(view);
    }

    public XViewHolder setHeadImageUrl(int viewId, String url) {
        ImageLoader.getInstance().loadIcon(url, (ImageView) getView(viewId));
        return this;
    }

    public XViewHolder setRoundImageUrl(int viewId, String url) {
        ImageLoader.getInstance().loadIcon(url, (ImageView) getView(viewId));
        return this;
    }

    public XViewHolder setImageUrl(int viewId, String url) {
        ImageLoader.getInstance().load(url, (ImageView) getView(viewId));
        return this;
    }
}
