/*
 * Request options that keep their own type through apply, so GlideRequest can chain option calls
 * on them.
 */
package com.sydanex.weplay.store;

import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/** The app's request options. */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @NonNull
    @Override
    public GlideOptions apply(@NonNull RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }
}
