package com.zalrivio.android.alipay.nopwd;

import android.content.DialogInterface;

/**
 * The fast-pay dialog is gone: the owner forgets it.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final AlipayFastUnsignDialog owner;

	DialogDismissListener(AlipayFastUnsignDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner.dialog == dialog) {
			owner.dialog = null;
		}
	}
}
