/*
 * Makes the back key on the charge center's dialog open the PaymentFragment's exit confirmation.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the charge center asks whether to leave.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final PaymentFragment frame;

	DialogKeyListener(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			frame.showExitDialog();
			return true;
		}
		// A back-key press is consumed as well, so only the release acts; other keys fall through.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
