/*
 * Builds the fast-pay agreement dialog in code and routes its buttons to the caller's
 * SignListener. The singleton keeps the message view of the most recently built dialog so that
 * showSignMessage can write into it. The dialog cannot be cancelled, so the listener decides when
 * it closes.
 */
package com.zalrivio.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Signs the Alipay fast-pay agreement in the app: the payer gives the phone number and Alipay
 * account (onSign asks for a code by SMS), then the code (onSignAck), or cancels.
 */
public final class AgreementSigner {
	private static AgreementSigner instance;
	/**
	 * Belongs to the last dialog created; building another dialog sends later messages to the new
	 * one.
	 */
	private TextView message;

	public interface SignListener {
		void onSign(String mobile, String alipayLogonId);

		void onSignAck(String ack);

		void onSignCancel();
	}

	public static AgreementSigner getInstance() {
		if (instance == null) {
			instance = new AgreementSigner();
		}
		return instance;
	}

	public Dialog createSignDialog(Context context, final SignListener listener) {
		LinearLayout page = DialogViews.page(context);
		page.addView(DialogViews.text(context, "开通支付宝快捷支付"));
		final EditText mobile = field(context, "手机号", InputType.TYPE_CLASS_PHONE);
		final EditText account = field(context, "支付宝账号", InputType.TYPE_CLASS_TEXT);
		final EditText code = field(context, "验证码", InputType.TYPE_CLASS_NUMBER);
		page.addView(mobile);
		page.addView(account);
		page.addView(DialogViews.button(context, "获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the typed texts as they are, empty strings included; checking them is
				// left to the listener.
				listener.onSign(mobile.getText().toString(), account.getText().toString());
			}
		}));
		page.addView(code);
		message = DialogViews.text(context, "");
		page.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(DialogViews.button(context, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSignCancel();
			}
		}));
		buttons.addView(DialogViews.button(context, "确认开通", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the code is passed here; the listener must keep the phone number and
				// account from the earlier onSign call if it needs them.
				listener.onSignAck(code.getText().toString());
			}
		}));
		page.addView(buttons);
		return DialogViews.dialog(context, page);
	}

	/** Shows the message in the sign dialog and as a toast. */
	public void showSignMessage(Activity activity, String text) {
		if (message != null) {
			message.setText(text);
		}
		// The toast shows even when no dialog has been built yet.
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	private static EditText field(Context context, String hint, int type) {
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setInputType(type);
		return field;
	}
}
