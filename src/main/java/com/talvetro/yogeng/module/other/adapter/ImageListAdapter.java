/*
 * Adapts a list of strings into image rows: each string is parsed as a Uri and shown in the row's
 * BigImageView. One GlideImageViewFactory, created with the adapter, is set on every row it binds.
 */
package com.talvetro.yogeng.module.other.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageViewFactory;
import com.github.piasy.biv.view.GlideImageViewFactory;
import com.gsd.talvetro.weplay.base.XViewHolder;
import com.talvetro.yogeng.R;

import java.util.List;

public class ImageListAdapter extends BaseQuickAdapter<String, XViewHolder> {

    /**
     * Created once per adapter instance and reused for every row, not rebuilt on each bind.
     */
    private ImageViewFactory viewFactory = new GlideImageViewFactory();

    public ImageListAdapter(@Nullable List<String> data) {
        super(R.layout.item_image_view, data);
    }

    @Override
    protected void convert(XViewHolder helper, String uri) {
        BigImageView image = helper.getView(R.id.itemImage);
        image.showImage(Uri.parse(uri));
        image.setImageViewFactory(viewFactory);
    }
}
