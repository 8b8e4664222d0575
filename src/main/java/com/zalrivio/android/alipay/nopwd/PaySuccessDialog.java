package com.zalrivio.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shown after a fresh agreement sign and its first order: the agreement is signed and the goods
 * are paid. OK goes on (onSuccess); closing it otherwise is onFailure.
 */
public final class PaySuccessDialog {
	private static PaySuccessDialog instance;

	public static PaySuccessDialog getInstance() {
		if (instance == null) {
			instance = new PaySuccessDialog();
		}
		return instance;
	}

	public Dialog createDialog(Activity activity, String goodsName, final PayResultHandler.ResultListener listener) {
		LinearLayout page = DialogViews.page(activity);
		page.addView(DialogViews.text(activity, "支付宝快捷支付已开通"));
		page.addView(DialogViews.text(activity, goodsName + " 支付成功"));
		final Dialog dialog = DialogViews.dialog(activity, page);
		page.addView(DialogViews.button(activity, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onSuccess();
			}
		}));
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface d) {
				listener.onFailure();
			}
		});
		return dialog;
	}
}
