/*
 * Click handler for a dialog's close control. It cancels the dialog, then records a close event
 * with the product id and the fragment's current methodId.
 */
package com.miriren.android.frame.ui;

import android.app.Dialog;
import android.view.View;

import com.zalrivio.lib.count.EventReporter;

final class CloseDialogListener implements View.OnClickListener {

	final PaymentFragment frame;
	final Dialog dialog;
	
	CloseDialogListener(PaymentFragment frame, Dialog dialog) {
		this.frame = frame;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// cancel() rather than dismiss() also runs any cancel listener set on the dialog.
		dialog.cancel();
		EventReporter.reportEvent(frame.payBean.productId,
				EventReporter.EVENT_DIALOG_CLOSE, String.valueOf(frame.methodId));
	}
}
