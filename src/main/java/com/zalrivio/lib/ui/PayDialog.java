/*
 * Lays out a pay confirmation from a params map: a title, a product-and-price line, a grey note,
 * and a row with the close button left of the pay button. The pay button calls onOkClick with
 * null. The close button calls onCloseClick and then dismisses, until setOnClosedListener replaces
 * that handler.
 */
package com.zalrivio.lib.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.utils.AppUtils;

import java.util.HashMap;

/**
 * The pay confirmation dialog: its title (param pay_dialog_title), the product and price (name or
 * productName, price), the note (notifyText), a pay button and a close button.
 */
public class PayDialog extends BaseDialog2 {
	private final PayDialogListener listener;
	private final Button closeButton;

	public interface PayDialogListener {
		void onGoToClick();

		void onOkClick(String param);

		void onCloseClick();
	}

	public PayDialog(Activity activity, ResourceHelper resources, HashMap<String, Object> params,
			boolean cancelable, boolean canceledOnTouchOutside, int width, int height,
			PayDialogListener payDialogListener) {
		super(activity, resources, width, height);
		this.listener = payDialogListener;
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		int padding = AppUtils.dpToPx(activity, 12);
		contentLayout.setPadding(padding, padding, padding, padding);

		// The cast needs pay_dialog_title to be a String or absent; text() shows null or empty as
		// a blank line.
		TextView title = text(activity, (String) params.get("pay_dialog_title"), 18);
		// A name key wins even when its value is null; only an absent name falls back to
		// productName.
		Object name = params.containsKey("name") ? params.get("name") : params.get("productName");
		// Name "Gold" and price 6 give "Gold  ¥6"; a missing value prints as "null".
		TextView product = text(activity, name + "  ¥" + params.get("price"), 16);
		TextView note = text(activity, (String) params.get("notifyText"), 13);
		note.setTextColor(Color.GRAY);

		Button ok = new Button(activity);
		ok.setText("确认支付");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOkClick(null);
			}
		});
		closeButton = new Button(activity);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCloseClick();
				dismiss();
			}
		});
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.CENTER);
		buttons.addView(closeButton);
		buttons.addView(ok);
		contentLayout.addView(title);
		contentLayout.addView(product);
		contentLayout.addView(note);
		contentLayout.addView(buttons);
	}

	/** Replaces what the close button does. */
	public void setOnClosedListener(View.OnClickListener closedListener) {
		// The whole handler is replaced, so onCloseClick and the automatic dismiss stop running
		// for this button.
		closeButton.setOnClickListener(closedListener);
	}

	private static TextView text(Activity activity, String text, int size) {
		TextView view = new TextView(activity);
		// TextUtils.isEmpty covers both null and "", so either gives an empty view.
		view.setText(TextUtils.isEmpty(text) ? "" : text);
		view.setTextSize(size);
		view.setTextColor(Color.BLACK);
		return view;
	}
}
