/*
 * Wraps, rather than extends, a Dialog with the platform title removed. Its content view is a
 * white vertical LinearLayout of the given width and height in pixels. Subclasses add views to
 * contentLayout and open or close the dialog through show and dismiss.
 */
package com.zalrivio.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zalrivio.lib.core.ResourceHelper;

/**
 * A plain dialog of the given size (px) whose content goes into contentLayout, a vertical
 * LinearLayout on white.
 */
public class BaseDialog2 {
	protected final Dialog dialog;
	protected final ViewGroup contentLayout;
	protected final ResourceHelper resources;

	public BaseDialog2(Context context, ResourceHelper resources, int width, int height) {
		this.resources = resources;
		dialog = new Dialog(context);
		// Requested before setContentView, as the platform requires for window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		contentLayout = layout;
		dialog.setContentView(layout, new ViewGroup.LayoutParams(width, height));
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
