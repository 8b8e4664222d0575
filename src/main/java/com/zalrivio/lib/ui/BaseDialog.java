/*
 * Builds a Dialog with the platform title removed whose content is a vertical LinearLayout: a
 * TextView for the title, then a RelativeLayout container filling the rest. setTitle writes into
 * that TextView, and setSize sets the window's width and height in pixels.
 */
package com.zalrivio.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivio.lib.core.ResourceHelper;

/**
 * A plain SDK dialog: a title line over a container that subclasses fill.
 */
public class BaseDialog extends Dialog {
	protected final ViewGroup container;
	private final TextView titleView;

	public BaseDialog(Context context, ResourceHelper resources, boolean cancelable, boolean cancelOnTouchOutside) {
		super(context);
		// Window features must be requested before setContentView, so this precedes building the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		root.addView(titleView);
		container = new RelativeLayout(context);
		// -1 is MATCH_PARENT for both width and height, so the container takes all space below the
		// title.
		root.addView(container, new LinearLayout.LayoutParams(-1, -1));
		setContentView(root);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	public void setSize(int width, int height) {
		getWindow().setLayout(width, height);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
