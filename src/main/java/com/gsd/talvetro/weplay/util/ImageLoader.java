package com.gsd.talvetro.weplay.util;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The app's image loading: hands each call on to the engine the Application registers
 * ({@link #setLoader}).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private com.gsd.talvetro.weplay.image.ImageLoader loader;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void setLoader(com.gsd.talvetro.weplay.image.ImageLoader loader) {
        this.loader = loader;
    }

    public void load(String url, ImageView imageView) {
        if (loader != null) {
            loader.load(url, imageView);
        }
    }

    public void loadImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    public void loadImage(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /** A picture that fills its view (cropped to it). */
    public void loadBackground(String url, ImageView imageView) {
        if (loader != null) {
            loader.loadWithOptions(url, imageView, RequestOptions.centerCropTransform());
        }
    }

    /** A round icon. */
    public void loadIcon(String url, ImageView imageView) {
        if (loader != null) {
            loader.loadWithOptions(url, imageView, RequestOptions.circleCropTransform());
        }
    }

    /** A picture with rounded corners of the radius (px). */
    public void loadRoundedImage(String url, ImageView imageView, int radius, RoundedCornersTransformation.CornerType cornerType) {
        if (loader != null) {
            loader.loadWithOptions(url, imageView, RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0, cornerType)));
        }
    }
}
