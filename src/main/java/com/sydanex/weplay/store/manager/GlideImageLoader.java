/*
 * Implements the app's ImageLoader interface with the generated GlideApp API. Each request is
 * started with the target ImageView, so Glide ties the load to that view's context. The bitmap
 * pool is taken from the Glide instance for the given context.
 */
package com.sydanex.weplay.store.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;
import com.gsd.talvetro.weplay.image.ImageLoader;
import com.sydanex.weplay.store.GlideApp;

public class GlideImageLoader implements ImageLoader {
    private static final String tag = "c";

    @Override
    public void load(String url, ImageView imageView) {
        GlideApp.with(imageView).load(url).into(imageView);
    }

    @Override
    public void loadWithPlaceholder(String url, ImageView imageView, int placeholderRes, int width, int height) {
        // The placeholder shows until the image arrives. The result is center-cropped and decoded
        // at the given width and height instead of the view's measured size.
        GlideApp.with(imageView)
                .load(url)
                .placeholder(placeholderRes)
                .centerCrop()
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void loadWithOptions(String url, ImageView imageView, RequestOptions requestOptions) {
        // The caller's options are applied on top of the request's defaults, and values they set
        // take precedence.
        GlideApp.with(imageView).load(url).apply(requestOptions).into(imageView);
    }

    @Override
    public BitmapPool getBitmapPool(Context context) {
        return GlideApp.get(context).getBitmapPool();
    }
}
