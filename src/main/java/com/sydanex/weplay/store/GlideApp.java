package com.sydanex.weplay.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The app's entry to Glide: its request managers are {@link GlideRequests}. */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull ImageView view) {
        return (GlideRequests) Glide.with(view);
    }
}
