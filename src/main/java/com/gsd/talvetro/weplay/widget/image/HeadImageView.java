/*
 * An image view whose setHeadImageUrl hands the URL and the view itself to the shared ImageLoader
 * instance.
 */
package com.gsd.talvetro.weplay.widget.image;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gsd.talvetro.weplay.util.ImageLoader;

/** A user's head image, loaded from its URL. */
public class HeadImageView extends AppCompatImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadImageUrl(String url) {
        // Each call starts a new load into this same view.
        ImageLoader.getInstance().load(url, this);
    }
}
