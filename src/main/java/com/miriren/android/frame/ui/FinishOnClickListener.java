/*
 * Any dialog button with this listener finishes the host activity, whichever button was pressed;
 * this needs the fragment attached.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final PaymentFragment frame;

	FinishOnClickListener(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		frame.getActivity().finish();
	}
}
