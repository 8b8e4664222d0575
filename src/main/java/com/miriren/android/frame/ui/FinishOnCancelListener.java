/*
 * Cancelling the dialog finishes the fragment's host activity, so the fragment must still be
 * attached for getActivity() to return it.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	final PaymentFragment frame;

	FinishOnCancelListener(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		frame.getActivity().finish();
	}
}
