/*
 * Supplies the building blocks of the Alipay dialogs. These are a white vertical page padded on
 * all sides, black text views, buttons wired to a click listener, and a title-less dialog that
 * wraps a page.
 */
package com.zalrivio.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivio.lib.utils.AppUtils;

/**
 * The plain pieces the Alipay dialogs are built from: a white vertical page in a title-less
 * dialog, texts and buttons.
 */
final class DialogViews {

	static LinearLayout page(Context context) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);
		int padding = AppUtils.dip2px(context, 16);
		page.setPadding(padding, padding, padding, padding);
		return page;
	}

	static Dialog dialog(Context context, View page) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(page);
		// The back key and outside touches do not close these dialogs, so each one needs a way to
		// dismiss itself; PaySuccessDialog turns cancelling back on for its own dialog.
		dialog.setCancelable(false);
		return dialog;
	}

	static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		// Black is set explicitly so the text stays readable on the white page whatever the
		// theme's default text colour is.
		view.setTextColor(Color.BLACK);
		return view;
	}

	static Button button(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}
