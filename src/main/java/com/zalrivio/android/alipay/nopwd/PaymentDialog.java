/*
 * Builds the fast-pay confirmation dialog and hands the caller's listener to the cancel and
 * confirm button handlers.
 */
package com.zalrivio.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * The signed payer's confirmation before a fast pay: the goods, the amount after the discount,
 * and pay / cancel.
 */
public final class PaymentDialog {
	private static PaymentDialog instance;

	public interface PaymentActionListener {
		void onConfirm();

		void onCancel();
	}

	public static PaymentDialog getInstance() {
		if (instance == null) {
			instance = new PaymentDialog();
		}
		return instance;
	}

	public Dialog createDialog(Context context, String goodsName, float amount, double discount,
			PaymentActionListener listener) {
		LinearLayout page = DialogViews.page(context);
		page.addView(DialogViews.text(context, "支付宝快捷支付"));
		page.addView(DialogViews.text(context, goodsName));
		// The price shown is amount times discount, rounded to two places with a dot as separator:
		// an amount of 10 with a discount of 0.8 shows ¥8.00, and a discount of 1 shows the full
		// amount.
		page.addView(DialogViews.text(context, String.format(Locale.US, "¥%.2f", amount * discount)));
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(DialogViews.button(context, "取消", new CancelClickListener(this, listener)));
		buttons.addView(DialogViews.button(context, "确认支付", new ConfirmClickListener(this, listener)));
		page.addView(buttons);
		// The dialog cannot be cancelled, so it closes only through its buttons' handlers.
		return DialogViews.dialog(context, page);
	}
}
