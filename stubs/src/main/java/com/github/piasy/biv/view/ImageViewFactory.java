/*
 * Stand-in for BigImageViewer's view factory (the served builds are AndroidX): makes the view
 * that a BigImageView shows its image in.
 */
package com.github.piasy.biv.view;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewFactory {
    public ImageView createMainView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }
}
