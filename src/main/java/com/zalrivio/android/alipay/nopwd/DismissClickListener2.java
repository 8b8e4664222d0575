/*
 * Click handler that closes the dialog held by a PayFailedDialogHelper.
 */
package com.zalrivio.android.alipay.nopwd;

import android.view.View;

/**
 * The failure dialog's button: closes it.
 */
final class DismissClickListener2 implements View.OnClickListener {
	final PayFailedDialogHelper helper;

	DismissClickListener2(PayFailedDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View view) {
		// Reads the helper's dialog at click time, so that dialog must already be set.
		helper.dialog.dismiss();
	}
}
