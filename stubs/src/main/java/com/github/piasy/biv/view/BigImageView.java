/*
 * Stand-in for BigImageViewer's BigImageView: shows the image at a URI (loaded with Glide) in a
 * view made by its ImageViewFactory, fitted to the view.
 */
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BigImageView extends FrameLayout {
    private ImageViewFactory factory = new ImageViewFactory();
    private Uri uri;
    private ImageView mainView;

    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewFactory(ImageViewFactory factory) {
        this.factory = factory;
        if (uri != null) {
            removeView(mainView);
            mainView = null;
            showImage(uri);
        }
    }

    public void showImage(Uri uri) {
        this.uri = uri;
        if (mainView == null) {
            mainView = factory.createMainView(getContext());
            addView(mainView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Loads straight with Glide into a plain ImageView, whereas BigImageViewer goes through
        // the loader given to BigImageViewer.initialize and shows large images in a subsampling
        // view.
        Glide.with(mainView).load(uri).into(mainView);
    }

    public Uri getUri() {
        return uri;
    }

    public ImageView getMainView() {
        return mainView;
    }
}
