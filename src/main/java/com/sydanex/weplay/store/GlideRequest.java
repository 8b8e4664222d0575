/*
 * A Glide request builder whose option methods and overrides return GlideRequest, so calls chain
 * without casts.
 */
package com.sydanex.weplay.store;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/** A request of {@link GlideRequests}: the options it takes keep it a GlideRequest. */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * On first use, replaces the builder's options with a GlideOptions copy of them. Each setter
     * below then stores the options it gets back into requestOptions.
     */
    private GlideOptions options() {
        if (!(getMutableOptions() instanceof GlideOptions)) {
            requestOptions = new GlideOptions().apply(requestOptions);
        }
        return (GlideOptions) getMutableOptions();
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        requestOptions = options().placeholder(resourceId);
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        requestOptions = options().centerCrop();
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        requestOptions = options().override(width, height);
        return this;
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
        // The cast holds because the superclass returns this same builder.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        // Same as apply: the builder itself comes back, typed as GlideRequest.
        return (GlideRequest<TranscodeType>) super.load(string);
    }
}
