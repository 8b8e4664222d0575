/*
 * Stand-in for BigImageViewer's Glide view factory: the image is loaded by Glide into the view
 * that ImageViewFactory makes.
 */
package com.github.piasy.biv.view;

public class GlideImageViewFactory extends ImageViewFactory {
}
