package com.zalrivio.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Asks the payer to confirm ending the fast-pay agreement: close, keep it, or end it (unsign).
 */
final class DialogHolder {
	private static DialogHolder instance;
	Dialog dialog;

	/** The answer of an unsign request. */
	interface UnsignListener {
		void onUnsignResult(boolean success, String message);
	}

	static DialogHolder getInstance() {
		if (instance == null) {
			instance = new DialogHolder();
		}
		return instance;
	}

	Dialog createDialog(Context context) {
		LinearLayout page = DialogViews.page(context);
		page.addView(DialogViews.button(context, "×", new CloseClickListener(this)));
		page.addView(DialogViews.text(context, "解约后，支付时需要重新开通支付宝快捷支付。确定解约吗？"));
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(DialogViews.button(context, "暂不解约", new DismissClickListener(this)));
		buttons.addView(DialogViews.button(context, "确定解约", new UnsignClickListener(this, context)));
		page.addView(buttons);
		dialog = DialogViews.dialog(context, page);
		return dialog;
	}
}
