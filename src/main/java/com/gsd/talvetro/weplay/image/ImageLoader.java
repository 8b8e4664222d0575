/*
 * A pluggable image engine: the util ImageLoader forwards its load calls here, so each
 * implementation decides how a URL reaches an ImageView and which bitmap pool it hands out.
 */
package com.gsd.talvetro.weplay.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;

/** The image loading engine behind {@link com.gsd.talvetro.weplay.util.ImageLoader}. */
public interface ImageLoader {
    void load(String url, ImageView imageView);

    void loadWithPlaceholder(String url, ImageView imageView, int placeholderRes, int width, int height);

    void loadWithOptions(String url, ImageView imageView, RequestOptions requestOptions);

    BitmapPool getBitmapPool(Context context);
}
